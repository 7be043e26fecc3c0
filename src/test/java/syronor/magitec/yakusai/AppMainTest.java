/*
 * Drives appMain under Robolectric and checks how it links the activity, MainCanvas's event log,
 * the ad bar and the sign-in, billing, analytics and item-list classes. Each test builds a fresh
 * activity with start, then reads results from the canvas's last event, the activities the shadow
 * saw started, and the captured log. Helpers answer started-for-result activities so their results
 * flow back through onActivityResult, while sleeps plus idling the main looper let other threads
 * post work to the UI.
 */
package syronor.magitec.yakusai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import syronor.inappbillingvar3.pac.BillingMain;
import syronor.inappbillingvar3.pac.http.itemcodeGet;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest {
	private ActivityController<appMain>	controller;
	private appMain	app;
	private MainCanvas	canvas;

	private void start() {
		controller = Robolectric.buildActivity(appMain.class).setup();
		app = controller.get();
		// Assumes the canvas is the content view's first child; the ad bar is added after it as
		// child 1.
		canvas = (MainCanvas) content().getChildAt(0);
	}

	private ViewGroup content() {
		return app.findViewById(android.R.id.content);
	}

	private String last() {
		return canvas.m_listEvent.get(canvas.m_listEvent.size() - 1);
	}

	private boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
	}

	private static void idle() {
		// Runs work posted to the paused main looper, such as postInvalidate calls and
		// runOnUiThread answers from other threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Lets the game thread run a few frames, then says whether the canvas was redrawn.
	private boolean redraws() throws Exception {
		// The first wait lets pending redraws land before the flag is cleared, so the second 250
		// ms window, about five 50 ms frames, shows only new ones.
		Thread.sleep(100);
		idle();
		shadowOf(canvas).clearWasInvalidated();
		Thread.sleep(250);
		idle();
		return shadowOf(canvas).wasInvalidated();
	}

	private void answer(int resultCode, Intent data) {
		ShadowActivity.IntentForResult	started = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		shadowOf(app).receiveResult(started.intent, resultCode, data);
	}

	private void signIn() {
		app.signInGpgs();
		// Answers the sign-in screen with OK without checking its action, which signs the helper
		// in.
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
	}

	// The README's start: the launcher's licence check refuses, then appMain starts behind it.
	@Test
	public void licenceRefusedThenAppMainStarts() throws Exception {
		SyronorAuthActivity	auth = Robolectric.buildActivity(SyronorAuthActivity.class).setup().get();
		// With the licence check refusing, the auth activity must start nothing.
		assertNull(shadowOf(auth).getNextStartedActivity());
		assertTrue(logged("licence refused"));
		assertFalse(auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(auth.isFinishing());
		assertTrue(auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

		start();
		assertTrue(canvas instanceof MainCanvas2);
		assertTrue(redraws());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(logged("activityStart"));
	}

	@Test
	public void optionBytesStartSignInAndTracking() throws Exception {
		// Only bytes 19 and 20 are set; with this file the app is expected to begin sign-in and
		// log a tracking start.
		byte[]	option = new byte[21];
		option[19] = option[20] = 1;
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("option", 0)) {
			out.write(option);
		}
		start();
		assertEquals(GameHelper.SIGN_IN_ACTION, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(app.isConnectingGpgs());
		assertTrue(logged("activityStart"));
	}

	@Test
	public void pauseResumeDestroy() throws Exception {
		start();
		// Pausing must clear the sound flag and stop redraws; resuming must restore both.
		controller.pause();
		assertFalse(canvas.m_bSound);
		assertFalse(redraws());
		controller.resume();
		assertTrue(canvas.m_bSound);
		assertTrue(redraws());
		View	bar = content().getChildAt(1);
		controller.pause().stop().destroy();
		// Checked right after destroy with no wait, so destroy must already have joined the
		// thread.
		assertFalse(canvas.m_stThread.isAlive());
		assertNull(bar.getParent());
	}

	@Test
	public void ringerBackToNormalTurnsSoundOn() {
		start();
		controller.pause();
		Intent	ringer = new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION);
		app.sendBroadcast(ringer.putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
		idle();
		// Silent mode leaves sound off after the pause; only a change to normal mode turns it back
		// on.
		assertFalse(canvas.m_bSound);
		app.sendBroadcast(ringer.putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
		idle();
		assertTrue(canvas.m_bSound);
	}

	@Test
	public void signInOutAndAgainAfterStop() {
		start();
		app.signInGpgs();
		Intent	screen = shadowOf(app).getNextStartedActivity();
		assertEquals(GameHelper.SIGN_IN_ACTION, screen.getAction());
		assertTrue(app.isConnectingGpgs());
		shadowOf(app).receiveResult(screen, Activity.RESULT_CANCELED, null);
		assertFalse(app.isSignedInGpgs());
		assertTrue(canvas.m_listEvent.contains("sign-in failed " + Activity.RESULT_CANCELED));
		shadowOf(app).receiveResult(screen, Activity.RESULT_OK, null);
		assertTrue(app.isSignedInGpgs());
		assertTrue(canvas.m_listEvent.contains("signed in"));
		app.signOutGpgs();
		assertFalse(app.isSignedInGpgs());

		signIn();
		// GameHelper.onStop signs out; on restart its onStart signs back in with no screen, since
		// the earlier OK reset the cancel count to 0.
		controller.pause().stop();
		assertFalse(app.isSignedInGpgs());
		controller.restart().resume();
		assertTrue(app.isSignedInGpgs());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void achievementsOnlyWhenSignedIn() {
		start();
		// Before sign-in each achievement call must do nothing, leaving "start" as the last event
		// and no screen started.
		app.unlockGpgsAchievement("a2");
		app.incGpgsAchievement("s2", 1);
		app.loadGpgsAchievements(true);
		app.openGpgsAchievementsList();
		assertEquals("start", last());
		assertNull(shadowOf(app).getNextStartedActivity());

		signIn();
		app.unlockGpgsAchievement("a1");
		app.incGpgsAchievement("s1", 2);
		app.incGpgsAchievement("s1", 3);
		app.loadGpgsAchievements(false);
		// Steps add up per id, 2 + 3 = 5, and the sorted set and map print as [a1] and {s1=5}.
		assertEquals("achievements [a1] {s1=5}", last());
		app.openGpgsAchievementsList();
		Intent	list = shadowOf(app).getNextStartedActivity();
		assertEquals(Games.ACHIEVEMENTS_ACTION, list.getAction());
		shadowOf(app).receiveResult(list, Activity.RESULT_OK, null);
		// The list screen's result must not be taken as a billing answer, which with no RESPONS
		// would log "billing error NULL".
		assertFalse(canvas.m_listEvent.contains("billing error NULL"));
	}

	@Test
	public void analyticsEventAndStop() {
		start();
		app.sendGAEvent("stage", "clear", "boss", 7);
		// Each hit's map is logged, and the builder keeps insertion order, giving this exact text
		// with 7 turned into "7".
		assertTrue(logged("category=stage, action=clear, label=boss, value=7"));
		controller.pause().stop();
		assertTrue(logged("activityStop"));
	}

	@Test
	public void adPopShowHideAndHeight() {
		start();
		TextView	bar = (TextView) content().getChildAt(1);
		app.showSyronorAdPop(3, 10);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(bar.getText().toString().endsWith(" 3"));
		app.hideSyronorAdPop();
		assertEquals(View.GONE, bar.getVisibility());
		// The reported height is two thirds of the bar's pixel height by integer division, e.g. 50
		// gives 33.
		assertEquals(bar.getLayoutParams().height * 2 / 3, app.getSyronorAdPopHeight());
	}

	@Test
	public void billingAnswers() {
		start();
		Intent	result = new Intent().putExtra("RESPONS", "RESULT");
		// With RESPONS RESULT an unpaid item gives "not billed"; RESPONS CANCEL and a null intent
		// become billing errors, the latter as NULL.
		app.startSyronorBilling("item1");
		answer(Activity.RESULT_OK, result);
		assertTrue(canvas.m_listEvent.contains("not billed"));
		app.startSyronorBilling("item1");
		answer(Activity.RESULT_OK, new Intent().putExtra("RESPONS", "CANCEL"));
		assertTrue(canvas.m_listEvent.contains("billing error CANCEL"));
		app.startSyronorBilling("item1");
		answer(Activity.RESULT_CANCELED, null);
		assertTrue(canvas.m_listEvent.contains("billing error NULL"));

		BillingMain.setPaid("item1");
		app.startSyronorBilling("item1");
		answer(Activity.RESULT_OK, result);
		// A paid answer lists all paid items, the item id, and the item with "purchased"; the item
		// is also expected to be saved under DLDATA.
		assertTrue(canvas.m_listEvent.contains("contents 0 item1 [item1] [item1, purchased]"));
		assertEquals("item1", app.getSharedPreferences(app.getPackageName(), 0).getString("DLDATA", ""));
	}

	@Test
	public void itemListFromServer() throws Exception {
		start();
		app.startSyronorListGet();
		// With the URL property unset the list request fails at once, without starting a thread.
		assertEquals("list error no server", last());

		// Local server on a free port: /bad serves a line with two columns, which must be reported
		// as an error, and any other path serves two good lines.
		HttpServer	server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[]	body = (exchange.getRequestURI().getPath().equals("/bad") ? "c1,x\n" : "c1,10,100\nc2,20,200\n").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String	url = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty(itemcodeGet.URL_PROPERTY, url + "/items");
			assertEquals("items 0 [c1, c2] [10, 20] [100, 200]", listGet());
			System.setProperty(itemcodeGet.URL_PROPERTY, url + "/bad");
			assertTrue(listGet().startsWith("list error"));
		} finally {
			server.stop(0);
			System.clearProperty(itemcodeGet.URL_PROPERTY);
		}
	}

	private String listGet() throws Exception {
		int	count = canvas.m_listEvent.size();
		app.startSyronorListGet();
		// Polls up to 100 times at 50 ms, about 5 s, idling so the background thread's
		// runOnUiThread answer gets delivered, and stops as soon as a new event arrives.
		for (int i = 0; i < 100 && canvas.m_listEvent.size() == count; i++) {
			Thread.sleep(50);
			idle();
		}
		return last();
	}

	@Test
	public void priceListAnswerIsNoError() {
		start();
		app.startSyronorPriceGet(new String[] { "c1" });
		answer(Activity.RESULT_OK, new Intent().putExtra("RESPONS", "GET_ITEM_LIST:c1=100"));
		// A price-list answer comes back as a plain result with request 0, not as a billing error.
		assertEquals("result 0 " + Activity.RESULT_OK + " GET_ITEM_LIST:c1=100", last());
		assertFalse(canvas.m_listEvent.toString().contains("billing error"));
	}

	@Test
	public void versionAndDetailsPage() {
		start();
		assertEquals("1.0", app.getVersion());
		app.openDetailsPage("https://example.com/detail");
		Intent	view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/detail"), view.getData());
	}
}
