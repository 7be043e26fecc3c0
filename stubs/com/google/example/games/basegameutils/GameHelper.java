// Stand-in for the Google Play games services sign-in helper (a sign-in service, not served here).
// The sign-in screen is an activity started for a result; RESULT_OK from it signs the player in.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int	CLIENT_GAMES = 1;
	public static final int	RC_SIGN_IN = 5000;
	public static final String	SIGN_IN_ACTION = "com.google.example.games.SIGN_IN";

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final Activity	m_activity;
	private final GoogleApiClient	m_client = new GoogleApiClient();
	private GameHelperListener	m_listener;
	private int	m_iMaxAutoSignIn = 3;
	private int	m_iCancels = 0;	// 利用者が続けてサインインを断った回数
	private boolean	m_bConnectOnStart = true;
	private boolean	m_bSignedIn = false;
	private boolean	m_bConnecting = false;
	private int	m_iSignInError = 0;

	public GameHelper(Activity activity, int clients) {
		m_activity = activity;
	}

	public void setup(GameHelperListener listener) {
		m_listener = listener;
	}

	public void setMaxAutoSignInAttempts(int max) {
		m_iMaxAutoSignIn = max;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		m_bConnectOnStart = connectOnStart;
	}

	// 自動サインインは、利用者が続けて断った回数が上限に達するまで画面を出さずに行う
	public void onStart(Activity activity) {
		if (m_bConnectOnStart && !m_bSignedIn && m_iCancels < m_iMaxAutoSignIn) {
			// Signs in at once and calls the listener inside onStart, unlike the real helper,
			// which connects the API client and reports later.
			m_bSignedIn = true;
			m_listener.onSignInSucceeded();
		}
	}

	public void onStop() {
		// Only clears the flag here; the real helper also disconnects the client.
		m_bSignedIn = false;
	}

	public void beginUserInitiatedSignIn() {
		m_bConnecting = true;
		m_activity.startActivityForResult(new Intent(SIGN_IN_ACTION), RC_SIGN_IN);
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_SIGN_IN) return;
		m_bConnecting = false;
		if (responseCode == Activity.RESULT_OK) {
			m_bSignedIn = true;
			m_iCancels = 0;
			m_listener.onSignInSucceeded();
		} else {
			m_iSignInError = responseCode;
			m_iCancels++;
			m_listener.onSignInFailed();
		}
	}

	public int getSignInError() {
		return m_iSignInError;
	}

	public boolean isSignedIn() {
		return m_bSignedIn;
	}

	public boolean isConnecting() {
		return m_bConnecting;
	}

	public void signOut() {
		m_bSignedIn = false;
	}

	public GoogleApiClient getApiClient() {
		return m_client;
	}
}
