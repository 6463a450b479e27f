/*
 * Drives InAppPurchaseActivity under Robolectric. Each test checks three purchase buttons, in the
 * order A, B, All. An owned product disables its button and relabels it with already_baught.
 * Ownership comes either from onProductPurchased or from PreferenceManager flags read in
 * onBillingInitialized. The tests also check that the drawer entry in MainMenu opens this screen,
 * that the options home item finishes it, and that PagerAdapter shows each picture on its own
 * page.
 */
package com.cydavo.car.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.cydavo.car.R
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.resetAppState
import com.cydavo.car.ui.adapter.PagerAdapter
import com.cydavo.car.ui.fragments.PurchaseDisplayFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InAppPurchaseTest {
    @Before
    fun setUp() = resetAppState()

    /**
     * Property initializers run when JUnit builds the test instance, before setUp calls
     * resetAppState.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceManager.getInstance(app)

    /**
     * A null intent launches the activity with the default intent.
     */
    private fun start(intent: Intent? = null) =
        Robolectric.buildActivity(InAppPurchaseActivity::class.java, intent).setup().get()

    /**
     * The order here is the order of the flags passed to assertBought.
     */
    private fun InAppPurchaseActivity.buttons() =
        listOf(binder.btnRemoveAddA, binder.btnRemoveAddB, binder.btnRemoveAddAll)

    /** One flag per button: true where the button shows the product as bought. */
    private fun InAppPurchaseActivity.assertBought(vararg bought: Boolean) {
        // zip stops at the shorter list, so passing fewer flags checks only the first buttons.
        buttons().zip(bought.toList()).forEach { (button: Button, owned) ->
            assertEquals(!owned, button.isEnabled)
            assertEquals(owned, button.text == getString(R.string.already_baught))
        }
    }

    @Test
    fun screen_ownedProductsDisableTheirButtons_homeCloses() {
        val menu = Robolectric.buildActivity(MainMenu::class.java).setup().get()
        menu.binding.navView.menu.performIdentifierAction(R.id.nav_in_app, 0)
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(InAppPurchaseActivity::class.java.name, intent.component!!.className)
        val screen = start(intent)
        screen.assertBought(false, false, false)
        // A button not yet bought keeps its own product label.
        assertEquals(getString(R.string.purchase_1), screen.binder.btnRemoveAddA.text)

        // This product marks only button A as bought.
        screen.onProductPurchased("com.cydavo.voice.recorder.remove.interstitial", null)
        screen.assertBought(true, false, false)
        // Full access marks all three buttons, including B, which was never bought on its own.
        screen.onProductPurchased("com.cydavo.voice.recorder.full_access", null)
        screen.assertBought(true, true, true)

        // R.id.home is the options-menu home item, and clicking it finishes the screen.
        shadowOf(screen).clickMenuItem(R.id.home)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun setPaidStatus_followsStoredFlagsOnBillingInitialized() {
        // The flags build up through the test, and each new start must read them:
        // unlockRecordDuration marks B, adding removeAds marks A, and adding paidUser marks All.
        prefs.unlockRecordDuration = true
        start().apply { onBillingInitialized() }.assertBought(false, true, false)
        prefs.removeAds = true
        start().apply { onBillingInitialized() }.assertBought(true, true, false)
        prefs.paidUser = true
        start().apply { onBillingInitialized() }.assertBought(true, true, true)
    }

    @Test
    fun pagerAdapter_showsEachPictureOnItsPage() {
        val pictures = listOf(
            R.drawable.purchase_audio_note, R.drawable.purchase_find_way,
            R.drawable.purchase_park_meter, R.drawable.purchase_share_loaction
        )
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // FragmentPagerAdapter requires its container to have a view id, so one is generated here.
        val pager = ViewPager(host).apply { id = View.generateViewId() }
        host.setContentView(pager)
        pager.adapter = PagerAdapter(pictures, host.supportFragmentManager)
        pictures.forEachIndexed { page, picture ->
            pager.currentItem = page
            // Lets the pager commit the fragment transactions started by the page change.
            shadowOf(Looper.getMainLooper()).idle()
            val shown = host.supportFragmentManager.fragments
                .filterIsInstance<PurchaseDisplayFragment>().single { it.isResumed }
            // Compares the resource the drawable was created from, not the pixels.
            assertEquals(picture, shadowOf(shown.binder.imgView.drawable).createdFromResId)
        }
    }

    private fun getString(id: Int) = app.getString(id)
}
