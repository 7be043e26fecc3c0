/*
 * Runs a MIDP-style app on an Android Activity: each lifecycle callback forwards to one abstract
 * hook, and a ringer-mode receiver is registered in onCreate and unregistered in onDestroy.
 */
package magitec.android.midp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;

/**
 * MIDP形式のアプリをActivityのライフサイクルに載せる基底クラス
 */
public abstract class MIDlet extends Activity {
	// マナーモード解除(通常モードへの変更)を受け取る
	private final BroadcastReceiver	m_stRingerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which never equals normal mode, so only a change to normal
			// mode calls resetMannarMode.
			if (intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1) == AudioManager.RINGER_MODE_NORMAL) {
				resetMannarMode();
			}
		}
	};

	public abstract void createApp();
	public abstract void startApp();
	public abstract void resumeApp();
	public abstract void pauseApp();
	public abstract void stopApp(boolean bUnconditional);
	public abstract void destroyApp(boolean bUnconditional);
	public abstract void resetMannarMode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(m_stRingerReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
		createApp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeApp();
	}

	@Override
	protected void onPause() {
		// The pause and stop hooks run before super, while the create, start and resume hooks run
		// after it.
		pauseApp();
		super.onPause();
	}

	@Override
	protected void onStop() {
		stopApp(false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate, so the receiver stays registered for the whole life
		// of the activity.
		unregisterReceiver(m_stRingerReceiver);
		destroyApp(true);
		super.onDestroy();
	}
}
