// Stand-in for the maker's in-app billing version 3 (a billing service, not rebuilt here).
package syronor.inappbillingvar3.pac;

import android.app.Activity;

public abstract class BillingV3Main extends BillingMain {
	public BillingV3Main(Activity activity, String dl_res) {
		super(activity, dl_res);
	}
}
