// Stand-in for the games services' pending result (a sign-in service, not served here):
// the result is already loaded and goes to the callback when it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R	m_result;

	public PendingResult(R result) {
		m_result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(m_result);
	}
}
