// Stand-in for the Google Analytics v3 activity tracker (not served here): starts and stops go to android.util.Log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {
	private static EasyTracker	s_instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (s_instance == null) s_instance = new EasyTracker();
		return s_instance;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getLocalClassName());
	}
}
