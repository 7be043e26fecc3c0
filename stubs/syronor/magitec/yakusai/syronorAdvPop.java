// Stand-in for the maker's ad pop-up (an ad service, not rebuilt here): a plain placeholder bar of
// webHight pixels over the bottom of the content, one solid colour with the word for "ad" and the space.
package syronor.magitec.yakusai;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class syronorAdvPop {
	private static boolean	s_bReOpen = false;	// 前の広告が表示中のまま解放されたか

	public int	webHight;
	private final TextView	m_stBar;
	private final String	m_strWord;

	public syronorAdvPop(Activity activity, String lang) {
		webHight = (int) (50 * activity.getResources().getDisplayMetrics().density);
		m_strWord = "ja".equals(lang) ? "広告" : "AD";
		m_stBar = new TextView(activity);
		m_stBar.setBackgroundColor(Color.rgb(255, 200, 0));
		m_stBar.setTextColor(Color.BLACK);
		m_stBar.setGravity(Gravity.CENTER);
		m_stBar.setVisibility(View.GONE);
		activity.addContentView(m_stBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webHight, Gravity.BOTTOM));
	}

	public boolean reOpenFlag() {
		return s_bReOpen;
	}

	public void adv_view(int spaceNumber, int flipTime) {
		m_stBar.setText(m_strWord + " " + spaceNumber);
		m_stBar.setVisibility(View.VISIBLE);
	}

	public void adv_view_off() {
		m_stBar.setVisibility(View.GONE);
	}

	public void freeAdvView() {
		s_bReOpen = m_stBar.getVisibility() == View.VISIBLE;
		((ViewGroup) m_stBar.getParent()).removeView(m_stBar);
	}
}
