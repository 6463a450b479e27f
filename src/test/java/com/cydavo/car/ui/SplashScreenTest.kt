package com.cydavo.car.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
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

    private fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

    private fun Activity.assertStarted(cls: Class<*>): Intent {
        val intent = started()!!
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    private fun Activity.assertPdf(view: View, assetPath: String) {
        view.performClick()
        assertEquals(assetPath, assertStarted(PdfViewer::class.java).getStringExtra(PdfViewer.ASSET_PATH))
    }

    @Test
    fun newUserStart_continueOpensMainMenuOnce_secondStartGoesStraightOn() {
        goOffline()
        val splash = startSplash()
        assertEquals(View.VISIBLE, splash.binding.groupContinue.visibility)
        assertEquals(View.GONE, splash.binding.groupSplash.visibility)
        assertNull(splash.started())

        splash.assertPdf(splash.binding.tvPrivacy, "GDPR/en/GDPR.pdf")
        splash.assertPdf(splash.binding.tvTerms, "GDPR/en/Terms and Conditions.pdf")

        splash.binding.btnContinue.performClick()
        splash.binding.btnContinue.performClick()
        splash.assertStarted(MainMenu::class.java)
        assertNull(splash.started())

        val again = startSplash()
        again.assertStarted(MainMenu::class.java)
        assertEquals(View.GONE, again.binding.groupContinue.visibility)
    }

    @Test
    fun online_waitsTheAdDelay_thenShowsContinueOrOpensMainMenuThroughApp() {
        val looper = shadowOf(Looper.getMainLooper())
        val splash = startSplash()
        assertEquals(View.GONE, splash.binding.groupContinue.visibility)
        looper.idleFor(Duration.ofMillis(splash.delay))
        assertEquals(View.VISIBLE, splash.binding.groupContinue.visibility)
        assertNull(splash.started())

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
        splash.assertPdf(splash.binding.tvTerms, "GDPR/en/Terms and Conditions.pdf")
    }

    @Test
    fun mainMenu_asksForTermsUntilAccepted() {
        fun termsDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.btnAccept) != null }
        Robolectric.buildActivity(MainMenu::class.java).setup()
        val dialog = termsDialogs().single()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnAccept).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(prefs.isTermsAccepted)

        Robolectric.buildActivity(MainMenu::class.java).setup()
        assertEquals(1, termsDialogs().size)
    }
}
