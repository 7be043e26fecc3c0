// Stand-in for the maker's item-code server client (a server that can't be had here): fetches the list
// over HTTP from the address in the system property syronor.itemcode.url, one item a line as
// code,notice_list_id,fr_id, and hands it back on the UI thread.
package syronor.inappbillingvar3.pac.http;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class itemcodeGet {
	public static final String	URL_PROPERTY = "syronor.itemcode.url";

	private final Activity	m_activity;

	public itemcodeGet(Activity activity) {
		m_activity = activity;
	}

	public abstract void itemList(int res, String[] syronor_item_code, int[] notice_list_id, int[] fr_id);
	public abstract void itemListError(String reason);

	public void listGet_start() {
		final String	wUrl = System.getProperty(URL_PROPERTY);
		if (wUrl == null) {
			itemListError("no server");
			return;
		}
		new Thread(() -> {
			Runnable	wAnswer;
			try {
				List<String>	wLines = fetch(wUrl);
				String[]	wCodes = new String[wLines.size()];
				int[]	wNotice = new int[wCodes.length], wFr = new int[wCodes.length];
				for (int i = 0; i < wCodes.length; i++) {
					String[]	wCols = wLines.get(i).split(",");
					if (wCols.length != 3) throw new IllegalArgumentException("bad line: " + wLines.get(i));
					wCodes[i] = wCols[0];
					wNotice[i] = Integer.parseInt(wCols[1].trim());
					wFr[i] = Integer.parseInt(wCols[2].trim());
				}
				wAnswer = () -> itemList(0, wCodes, wNotice, wFr);
			} catch (Exception e) {
				wAnswer = () -> itemListError(e.toString());
			}
			m_activity.runOnUiThread(wAnswer);
		}).start();
	}

	private static List<String> fetch(String url) throws Exception {
		HttpURLConnection	wConn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (wConn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("HTTP " + wConn.getResponseCode());
			BufferedReader	wReader = new BufferedReader(new InputStreamReader(wConn.getInputStream(), "UTF-8"));
			List<String>	wLines = new ArrayList<String>();
			for (String wLine; (wLine = wReader.readLine()) != null; ) {
				if (!wLine.trim().isEmpty()) wLines.add(wLine);
			}
			return wLines;
		} finally {
			wConn.disconnect();
		}
	}
}
