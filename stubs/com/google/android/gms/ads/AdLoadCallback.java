// Stand-in for the Google Mobile Ads SDK, which is not served to this build; only the members the app
// calls are here, and every ad load fails as it would with no network.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
