// Stand-in for the maker's in-app billing (a billing service, not rebuilt here). The store screen is an
// activity started for a result with request code 0; its answer comes back to the caller's
// onActivityResult. The stand-in store answers unpaid unless a test's own call to setPaid has marked
// the item paid.
package syronor.inappbillingvar3.pac;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BillingMain {
	public static final String	BILLING_ACTION = "syronor.inappbillingvar3.BILLING";
	private static final Set<String>	s_paid = new LinkedHashSet<String>();

	private final Activity	m_activity;
	private String	m_strItemId;	// 購入手続き中のアイテム

	public BillingMain(Activity activity, String dl_res) {
		m_activity = activity;
	}

	public abstract void biillingError(String reason);
	public abstract void item_Get(int res, String[] keepItem, String syronor_product_id, String[] data_array);
	public abstract void notBilling();

	/** For tests only: marks an item as paid in the stand-in store. */
	public static void setPaid(String itemId) {
		s_paid.add(itemId);
	}

	public void start_Billing(String item_id) {
		m_strItemId = item_id;
		m_activity.startActivityForResult(new Intent(BILLING_ACTION).putExtra("ITEM_ID", item_id), 0);
	}

	public void getGplayItemList(String[] codes) {
		m_activity.startActivityForResult(new Intent(BILLING_ACTION).putExtra("ITEM_LIST", codes), 0);
	}

	public void payInfo() {
		if (m_strItemId == null || !s_paid.contains(m_strItemId)) {
			notBilling();
			return;
		}
		item_Get(0, s_paid.toArray(new String[0]), m_strItemId, new String[] { m_strItemId, "purchased" });
	}

	public void payInfo_error(String reason) {
		biillingError(reason);
	}
}
