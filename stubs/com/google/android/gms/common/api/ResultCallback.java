// Stand-in for the games services' result callback (a sign-in service, not served here).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
