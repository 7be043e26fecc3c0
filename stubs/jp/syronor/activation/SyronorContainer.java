// Stand-in for the maker's licence check (a licence server, not rebuilt here): the server always
// refuses, so no device is ever authorized.
package jp.syronor.activation;

import android.app.Activity;
import android.util.Log;

public class SyronorContainer {
	public enum Market { Android }

	private static final SyronorContainer	s_instance = new SyronorContainer();

	public static SyronorContainer getInstance() {
		return s_instance;
	}

	public void init(Activity activity, Market market) {
	}

	public boolean isAuthorized() {
		return false;
	}

	public void authorize() {
		Log.w("SyronorContainer", "licence refused");
	}
}
