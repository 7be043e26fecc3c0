// Stand-in for the protection layer's hidden start code: not rebuilt and not decoded.
package android.support.v4.net;

import android.app.Activity;

public class MobileLinkQualityInfo {
	public static void iLLLLiiIIiIILLii(Activity activity) {
	}
}
