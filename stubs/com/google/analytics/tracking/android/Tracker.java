// Stand-in for the Google Analytics v3 tracker (not served here): each hit goes to android.util.Log.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public static final String	TAG = "GAv3";

	public void send(Map<String, String> params) {
		Log.i(TAG, "hit " + params);
	}
}
