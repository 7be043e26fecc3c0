// Stand-in for the games services' connection handle (a sign-in service, not served here).
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
