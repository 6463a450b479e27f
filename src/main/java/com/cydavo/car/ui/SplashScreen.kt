/*
 * Decides how the app leaves its launch screen. With Google Play services present, a
 * BillingProcessor is created, and its onBillingInitialized callback stores owned purchases in
 * PreferenceManager before continuing. Without Play services the flow continues at once.
 * Continuing means waiting delay milliseconds when online, then either opening MainMenu for a user
 * who already accepted the terms or swapping the splash group for a continue group whose button
 * opens it. MainMenu is always reached through moveToMain, which tries an app-open ad when online.
 */
package com.cydavo.car.ui

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.cydavo.car.App
import com.cydavo.car.databinding.ActivitySplashBinding
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.connectedToInternet
import com.cydavo.car.helper.isGooglePlayServicesAvailable
import com.cydavo.car.helper.showPrivacy
import com.cydavo.car.helper.showTerms

class SplashScreen : AppCompatActivity(), BillingProcessor.IBillingHandler {
    lateinit var preferenceManager: PreferenceManager
    lateinit var binding: ActivitySplashBinding
    var bp: BillingProcessor? = null
    /**
     * Set by the first moveToMain call, so repeated calls open MainMenu at most once.
     */
    var movingToMain = false
    /**
     * Milliseconds that waitForAd waits before calling checkButtonsVisibility; 4000L is four
     * seconds, used only on the online path.
     */
    var delay = 4000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferenceManager = PreferenceManager.getInstance(this)

        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setListeners()

        // When no BillingProcessor is created, onBillingInitialized never runs, so moveToNext is
        // called here instead.
        if (isGooglePlayServicesAvailable())
            startBillingProcess()
        else
            moveToNext()
    }

    private fun setListeners() {
        binding.tvPrivacy.paintFlags =
            binding.tvPrivacy.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.tvTerms.paintFlags =
            binding.tvTerms.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.tvPrivacy.setOnClickListener { showPrivacy() }
        binding.tvTerms.setOnClickListener { showTerms() }

        binding.btnContinue.setOnClickListener { moveToMain() }
    }

    fun moveToNext() {
        // Offline, the terms check runs at once; online, it runs after delay milliseconds.
        if (connectedToInternet()) {
            waitForAd()
        } else {
            checkButtonsVisibility()
        }
    }

    private fun checkButtonsVisibility() {
        if (preferenceManager.isTermsAccepted) {
            moveToMain()
        } else {
            binding.groupSplash.visibility = View.GONE
            binding.groupContinue.visibility = View.VISIBLE
        }
        // Set after the branch, so the first launch shows the continue group and every later
        // launch goes straight to moveToMain.
        preferenceManager.isTermsAccepted = true
    }

    /**
     * The delayed check is posted to the main looper, so it runs on the UI thread. It does nothing
     * once the user has left the splash screen.
     */
    private fun waitForAd() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ if (!isFinishing) checkButtonsVisibility() }, delay)
    }

    private fun showAdIfAvailable() {
        // Any exception from the App call still opens MainMenu, so the user does not stay on the
        // splash screen.
        try {
            (application as App).showAdIfAvailable(
                this,
                object : App.OnShowAdCompleteListener {
                    override fun onShowAdComplete() {
                        MainMenu.start(this@SplashScreen)
                    }
                })
        } catch (e: Exception) {
            MainMenu.start(this)
        }
    }

    private fun startBillingProcess() {
        bp = BillingProcessor(
            this,
            "YOUR_LICENSE_KEY",
            this
        )
    }

    override fun onBillingInitialized() {
        // Each listed product id sets its matching PreferenceManager flag, and unmatched ids are
        // ignored. Flags are only ever set to true here, never cleared.
        val productIds = bp?.listOwnedProducts()

        productIds?.forEach {
            when (it) {
                "com.cydavo.voice.recorder.remove.interstitial" ->
                    preferenceManager.removeAds = true

                "com.cydavo.voice.recorder.full_access" ->
                    preferenceManager.paidUser = true

                "com.cydavo.voice.recorder.all.functions" ->
                    preferenceManager.unlockRecordDuration = true
            }
        }
        moveToNext()
    }

    private fun moveToMain() {
        if (movingToMain) return
        movingToMain = true

        if (connectedToInternet()) {
            showAdIfAvailable()
        } else {
            MainMenu.start(this)
        }
    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {

    }
}
