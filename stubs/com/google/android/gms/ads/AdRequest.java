// Stand-in for the Google Mobile Ads SDK, which is not served to this build; only the members the app
// calls are here, and every ad load fails as it would with no network.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
