/*
 * Loads and shows a single rewarded ad, held in a process-wide object. loadRewardedAd fetches an
 * ad only when none is held and ads are not removed. showAd hands the held ad over, clears the
 * slot so the ad is shown once, and runs the caller's action when the ad closes or fails to show.
 * Only a dismissed ad starts loading the next one.
 */
package com.cydavo.car.admob

import android.app.Activity
import android.content.Context
import com.cydavo.car.helper.PreferenceManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Holds one rewarded ad, shown before sharing. Users who bought removeAds or full access never
 * load or see it.
 */
object RewardedAdhandler {
    private const val AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID"
    private var rewardedAd: RewardedAd? = null

    private fun adsRemoved(context: Context): Boolean {
        val preferenceManager = PreferenceManager.getInstance(context)
        return preferenceManager.removeAds || preferenceManager.paidUser
    }

    fun loadRewardedAd(activity: Activity) {
        // Returns at once while an ad is held, so repeated calls keep the ad already loaded.
        if (rewardedAd != null || adsRemoved(activity)) return
        RewardedAd.load(activity, AD_UNIT_ID, AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewardedAd = null
                }
            })
    }

    /**
     * Runs callback once the ad is closed, or at once when no ad is loaded or ads are removed.
     */
    fun showAd(activity: Activity, callback: () -> Unit) {
        val ad = rewardedAd
        if (ad == null || adsRemoved(activity)) {
            callback()
            return
        }
        // The slot is cleared before showing so the same ad object is never shown twice. A later
        // showAd, before a new ad loads, runs the callback at once.
        rewardedAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                callback()
                loadRewardedAd(activity)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                callback()
            }
        })
        // The reward callback is empty. The caller's action runs from the dismiss callback whether
        // or not the reward was earned.
        ad.show(activity) { }
    }
}
