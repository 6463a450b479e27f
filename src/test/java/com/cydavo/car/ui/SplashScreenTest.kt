/*
 * Tests SplashScreen's first-start flow and the terms dialog in MainMenu. goOffline removes the
 * active network. Offline, a new user sees the continue group at once. Online, the splash first
 * waits its delay, then shows continue or opens MainMenu. assertPdf clicks a privacy or terms link
 * and checks the asset path sent to PdfViewer. It then builds that viewer and checks its title and
 * its single page. Continuing or accepting the terms is remembered, so later starts skip the
 * prompt.
 */
package com.cydavo.car.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.cydavo.car.R
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.resetAppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @Before
    fun setUp() = resetAppState()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceManager.getInstance(app)

    private fun goOffline() =
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    private fun startSplash() = Robolectric.buildActivity(SplashScreen::class.java).setup().get()

    /**
     * Reading the next started activity removes it from the queue, so each started intent is seen
     * only once.
     */
    private fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

    private fun Activity.assertStarted(cls: Class<*>): Intent {
        val intent = started()!!
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    /** The link opens PdfViewer on the asset, which shows each page of it, blank on the stand-in renderer. */
    private fun Activity.assertPdf(view: View, assetPath: String, title: String) {
        view.performClick()
        val intent = assertStarted(PdfViewer::class.java)
        assertEquals(assetPath, intent.getStringExtra(PdfViewer.ASSET_PATH))
        val viewer = Robolectric.buildActivity(PdfViewer::class.java, intent).setup().get()
        assertEquals(title, viewer.title)
        val pages = viewer.findViewById<LinearLayout>(R.id.pdfView)
        assertEquals(1, pages.childCount)
        val page = ((pages.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        // The page must keep the ratio 792:612 within 0.01, e.g. a bitmap 612 wide must be about
        // 792 tall.
        assertEquals(792.0 / 612, page.height.toDouble() / page.width, 0.01)
    }

    @Test
    fun newUserStart_continueOpensMainMenuOnce_secondStartGoesStraightOn() {
        // Set before the splash starts, so its first check already sees no network.
        goOffline()
        val splash = startSplash()
        assertEquals(View.VISIBLE, splash.binding.groupContinue.visibility)
        assertEquals(View.GONE, splash.binding.groupSplash.visibility)
        // A new user is held on the splash screen: nothing starts until they continue.
        assertNull(splash.started())

        splash.assertPdf(splash.binding.tvPrivacy, "GDPR/en/GDPR.pdf", "GDPR")
        splash.assertPdf(splash.binding.tvTerms, "GDPR/en/Terms and Conditions.pdf", "Terms and Conditions")

        splash.binding.btnContinue.performClick()
        // The second click must not start a second MainMenu, as the null check below proves.
        splash.binding.btnContinue.performClick()
        splash.assertStarted(MainMenu::class.java)
        assertNull(splash.started())

        // Continuing was stored, so the next start skips the continue group and opens MainMenu at
        // once.
        val again = startSplash()
        again.assertStarted(MainMenu::class.java)
        assertEquals(View.GONE, again.binding.groupContinue.visibility)
    }

    @Test
    fun online_waitsTheAdDelay_thenShowsContinueOrOpensMainMenuThroughApp() {
        val looper = shadowOf(Looper.getMainLooper())
        val splash = startSplash()
        assertEquals(View.GONE, splash.binding.groupContinue.visibility)
        // The delay comes from the activity itself. Only after it passes does a new user see
        // continue, and nothing is started.
        looper.idleFor(Duration.ofMillis(splash.delay))
        assertEquals(View.VISIBLE, splash.binding.groupContinue.visibility)
        assertNull(splash.started())

        // A second start in the same test opens MainMenu only once the whole delay has passed, not
        // at the halfway point.
        val again = startSplash()
        looper.idleFor(Duration.ofMillis(again.delay / 2))
        assertNull(again.started())
        looper.idleFor(Duration.ofMillis(again.delay / 2))
        again.assertStarted(MainMenu::class.java)
    }

    @Test
    @Config(qualifiers = "fr")
    fun pdfPath_fallsBackToEnglishWithoutAnAssetForTheLanguage() {
        goOffline()
        val splash = startSplash()
        assertEquals("fr", splash.resources.configuration.locales[0].language)
        // A French locale still gets the English path.
        splash.assertPdf(splash.binding.tvTerms, "GDPR/en/Terms and Conditions.pdf", "Terms and Conditions")
    }

    @Test
    fun mainMenu_asksForTermsUntilAccepted() {
        // Keeps only dialogs holding btnAccept, so other dialogs are not counted.
        fun termsDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.btnAccept) != null }
        val menu = Robolectric.buildActivity(MainMenu::class.java).setup().get()
        val dialog = termsDialogs().single()
        assertTrue(dialog.isShowing)
        menu.assertPdf(dialog.findViewById(R.id.tvPrivacy), "GDPR/en/GDPR.pdf", "GDPR")
        menu.assertPdf(dialog.findViewById(R.id.tvTerms), "GDPR/en/Terms and Conditions.pdf", "Terms and Conditions")
        dialog.findViewById<View>(R.id.btnAccept).performClick()
        // Accepting closes the dialog and stores the acceptance.
        assertFalse(dialog.isShowing)
        assertTrue(prefs.isTermsAccepted)

        Robolectric.buildActivity(MainMenu::class.java).setup()
        // getShownDialogs still holds the first dialog, so a count of 1 means the second MainMenu
        // showed no new terms dialog.
        assertEquals(1, termsDialogs().size)
    }
}
