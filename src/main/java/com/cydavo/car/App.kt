package com.cydavo.car

import android.app.Activity
import android.app.Application
import com.cydavo.car.helper.PreferenceManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Keeps one app-open ad loaded for the splash screen. Users who bought removeAds or full access
 * never load or see it.
 */
class App : Application() {
    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    override fun onCreate() {
        super.onCreate()
        loadAd()
    }

    private fun adsRemoved(): Boolean {
        val preferenceManager = PreferenceManager.getInstance(this)
        return preferenceManager.removeAds || preferenceManager.paidUser
    }

    private fun loadAd() {
        // These checks allow at most one load in flight and one ad held at a time. A purchase
        // stops loading altogether.
        if (isLoadingAd || appOpenAd != null || adsRemoved()) return
        isLoadingAd = true
        AppOpenAd.load(this, getString(R.string.app_open), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // The flag is cleared on failure too, so the next show call can start a fresh
                    // load.
                    isLoadingAd = false
                }
            })
    }

    /**
     * Shows the loaded ad and runs the listener once it is closed. With no ad loaded, or ads
     * removed, the listener runs at once.
     */
    fun showAdIfAvailable(activity: Activity, listener: OnShowAdCompleteListener) {
        val ad = appOpenAd
        if (ad == null || adsRemoved()) {
            listener.onShowAdComplete()
            // No ad was ready this time, so a load starts for a later show.
            loadAd()
            return
        }
        // This is cleared before showing because an app-open ad can be shown only once, and loadAd
        // runs only while no ad is held.
        appOpenAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                listener.onShowAdComplete()
                loadAd()
            }

            // A failed show still runs the listener, so the splash never waits on an ad that won't
            // appear.
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                listener.onShowAdComplete()
                loadAd()
            }
        })
        ad.show(activity)
    }
}
