// Stand-in for the protection layer's hidden start code: not rebuilt and not decoded.
package unnamed;

import android.app.Activity;

public class u5104 {
	public static void 三(Activity activity) {
	}
}
