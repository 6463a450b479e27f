/*
 * Sells three in-app products and records which ones the user owns as PreferenceManager flags.
 * onCreate creates the BillingProcessor only when Google Play services are available. The library
 * then calls onBillingInitialized with the owned products, and onProductPurchased after each new
 * purchase. Both callbacks set flags and then call setPaidStatus, which disables the buttons for
 * owned products. Flags are only ever set to true here, never cleared.
 */
package com.cydavo.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.cydavo.car.R
import com.cydavo.car.databinding.ActivityInAppPurchase2Binding
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.isGooglePlayServicesAvailable
import com.cydavo.car.ui.base.BaseActivity

class InAppPurchaseActivity : BaseActivity(), BillingProcessor.IBillingHandler {
    lateinit var preferenceManager: PreferenceManager
    lateinit var binder : ActivityInAppPurchase2Binding
    /**
     * Stays null when Play services are unavailable, so every purchase call is then ignored.
     */
    var bp: BillingProcessor? = null

    companion object {
        fun start(context : Context) {
            context.startActivity(Intent(context, InAppPurchaseActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binder = ActivityInAppPurchase2Binding.inflate(layoutInflater)
        setContentView(binder.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Assigned before billing starts because the billing callbacks write to it.
        preferenceManager = PreferenceManager.getInstance(this)
        if (isGooglePlayServicesAvailable()) {
            startBillingProcess()
        }
        setListeners()
    }

    private fun setListeners() {
        binder.btnRemoveAddA.setOnClickListener { purchase("com.cydavo.voice.recorder.remove.interstitial") }
        binder.btnRemoveAddB.setOnClickListener { purchase("com.cydavo.voice.recorder.all.functions") }
        binder.btnRemoveAddAll.setOnClickListener { purchase("com.cydavo.voice.recorder.full_access") }
    }

    /**
     * Uses a safe call, so nothing happens if billing was never created.
     */
    fun purchase(id: String) {
        bp?.purchase(this, id)
    }

    /**
     * Full access disables all three buttons; otherwise each partial flag disables only its own
     * button. Buttons are never re-enabled here.
     */
    private fun setPaidStatus() {
        if (preferenceManager.paidUser) {
            binder.btnRemoveAddA.isEnabled = false
            binder.btnRemoveAddA.text = getString(R.string.already_baught)
            binder.btnRemoveAddB.isEnabled = false
            binder.btnRemoveAddB.text = getString(R.string.already_baught)
            binder.btnRemoveAddAll.isEnabled = false
            binder.btnRemoveAddAll.text = getString(R.string.already_baught)
        } else {
            if (preferenceManager.removeAds) {
                binder.btnRemoveAddA.isEnabled = false
                binder.btnRemoveAddA.text = getString(R.string.already_baught)
            }
            if (preferenceManager.unlockRecordDuration) {
                binder.btnRemoveAddB.isEnabled = false
                binder.btnRemoveAddB.text = getString(R.string.already_baught)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Matches both the app's own home id and the platform's up-button id.
            R.id.home, android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    /**
     * For example, owning full_access and remove.interstitial sets paidUser and removeAds, and
     * paidUser then disables all three buttons. Any unknown product id is ignored.
     */
    override fun onBillingInitialized() {
        val list: List<String>? = bp?.listOwnedProducts()
        list?.forEach {
            when (it) {
                "com.cydavo.voice.recorder.remove.interstitial" -> preferenceManager.removeAds = true
                "com.cydavo.voice.recorder.full_access" -> preferenceManager.paidUser = true
                "com.cydavo.voice.recorder.all.functions" -> preferenceManager.unlockRecordDuration = true
            }
        }
        setPaidStatus()
    }

    /**
     * Applies the same id-to-flag mapping for the single product just bought.
     */
    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {
        when (productId) {
            "com.cydavo.voice.recorder.remove.interstitial" -> preferenceManager.removeAds = true
            "com.cydavo.voice.recorder.full_access" -> preferenceManager.paidUser = true
            "com.cydavo.voice.recorder.all.functions" -> preferenceManager.unlockRecordDuration = true
        }
        setPaidStatus()
    }

    override fun onPurchaseHistoryRestored() {
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }

    /**
     * Registers this activity as the handler, so billing events arrive in the callbacks above.
     */
    private fun startBillingProcess() {
        // Base64-encoded Play licensing public key
        bp = BillingProcessor(this, "YOUR_LICENSE_KEY", this)
    }
}
