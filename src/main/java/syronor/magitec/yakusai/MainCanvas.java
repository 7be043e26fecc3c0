/*
 * Shows the newest entry of an event log as white text on dark blue, redrawn by a daemon thread
 * every 50 ms unless suspended. The app's callback methods each append a formatted line through
 * event, and suspend and resume gate both the redraws and the sound flag. The constructor reads
 * the option file and starts the thread, which stopThread ends.
 */
package syronor.magitec.yakusai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.games.achievement.Achievements;

import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ゲーム画面。一定間隔で再描画するスレッドを持ち、アプリから渡された最新のイベントを1行表示する
 */
public class MainCanvas extends View implements Runnable {
	private static final long	kFrameMs = 50;	// 再描画の間隔(ms)

	byte[]	m_byOption = null;		// オプション(ファイル"option"の内容、無ければnull)
	boolean	m_bSound = true;		// サウンドのON/OFF
	/**
	 * Never empty, because the constructor adds "start" first; onDraw relies on this when it reads
	 * the last element.
	 */
	final List<String>	m_listEvent = new ArrayList<String>();	// 受け取ったイベント(最後のものを表示)

	/**
	 * Written on the UI thread and read by the redraw loop, hence volatile.
	 */
	private volatile boolean	m_bSuspend = false;
	private volatile boolean	m_bRunning = true;
	final Thread	m_stThread = new Thread(this);
	private final Paint	m_stPaint = new Paint();

	public MainCanvas(Context context) {
		super(context);
		File	wFile = context.getFileStreamPath("option");
		if (wFile.exists()) {
			try (DataInputStream wIn = new DataInputStream(context.openFileInput("option"))) {
				// The array is sized from the file length; readFully throws if fewer bytes arrive,
				// and any exception leaves m_byOption null.
				m_byOption = new byte[(int) wFile.length()];
				wIn.readFully(m_byOption);
			} catch (Exception e) {
				m_byOption = null;
			}
		}
		m_stPaint.setColor(Color.WHITE);
		m_stPaint.setTextSize(24);
		m_listEvent.add("start");
		m_stThread.setDaemon(true);
		m_stThread.start();
	}

	public void run() {
		while (m_bRunning) {
			// postInvalidate is used because this loop runs off the UI thread; while suspended the
			// loop keeps sleeping but draws nothing.
			if (!m_bSuspend) postInvalidate();
			try {
				Thread.sleep(kFrameMs);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0, 0, 64));
		canvas.drawText(m_listEvent.get(m_listEvent.size() - 1), 8, 32, m_stPaint);
	}

	public void addSuspend() {
		m_bSuspend = true;
		m_bSound = false;
	}

	public void addResume() {
		m_bSuspend = false;
		m_bSound = true;
	}

	public void resumeSound() {
		m_bSound = true;
	}

	public void stopThread(boolean bUnconditional) {
		m_bRunning = false;
		m_stThread.interrupt();
		// Only an unconditional stop waits for the thread to finish.
		if (bUnconditional) {
			try {
				m_stThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	private void event(String strEvent) {
		m_listEvent.add(strEvent);
		// Uses invalidate, not postInvalidate, so callers must be on the UI thread.
		invalidate();
	}

	public void succeededSignInGpgs() {
		event("signed in");
	}

	public void failedSignInGpgs(int iError) {
		event("sign-in failed " + iError);
	}

	public void getGpgsAchievementsResult(Achievements.LoadAchievementsResult resAchievement) {
		event("achievements " + resAchievement.unlocked + " " + resAchievement.steps);
	}

	public void getActivityResult(int requestCode, int responseCode, Intent intent) {
		// A null intent or a missing RESPONS extra adds no suffix, e.g. request 0, response -1 and
		// no extra give "result 0 -1".
		String	wRes = (intent == null) ? null : intent.getStringExtra("RESPONS");
		event("result " + requestCode + " " + responseCode + (wRes == null ? "" : " " + wRes));
	}

	public void errorSyronorBilling(String reason) {
		event("billing error " + reason);
	}

	public void setGetSyronorContents(int res, String[] keepItem, String productId, String[] data) {
		event("contents " + res + " " + productId + " " + Arrays.toString(keepItem) + " " + Arrays.toString(data));
	}

	public void notSyronorBilling() {
		event("not billed");
	}

	public void setGetSyronorItemList(int res, String[] codes, int[] noticeIds, int[] frIds) {
		event("items " + res + " " + Arrays.toString(codes) + " " + Arrays.toString(noticeIds) + " " + Arrays.toString(frIds));
	}

	public void errorSyronorListGet(String reason) {
		event("list error " + reason);
	}
}
