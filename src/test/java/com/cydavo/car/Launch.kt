package com.cydavo.car

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.cydavo.car.ui.MainMenu
import com.cydavo.car.ui.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app as its host, Robolectric, does: the launcher SplashScreen, then the MainMenu it
 * opens, printing what each screen shows. Not part of the test run: `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        show(splash)
        // Online, the splash screen waits for an ad before it shows Continue or goes on.
        ShadowLooper.idleMainLooper(splash.delay, TimeUnit.MILLISECONDS)
        val btnContinue = splash.findViewById<TextView>(R.id.btnContinue)
        // If Continue never appears, the splash screen is expected to have started the next screen
        // on its own.
        if (btnContinue.isShown) {
            show(splash)
            println("> tap ${btnContinue.text}")
            btnContinue.performClick()
            ShadowLooper.idleMainLooper()
        }
        // The intent SplashScreen started is fed to MainMenu, so any extras it carries reach the
        // menu.
        val next = shadowOf(splash).nextStartedActivity ?: error("SplashScreen opened nothing")
        show(Robolectric.buildActivity(MainMenu::class.java, next).setup().visible().get())
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        // isShown is false when this view or any ancestor is hidden, so hidden subtrees print
        // nothing.
        if (!view.isShown) return
        // Blank text views are left out. Images and progress bars print only their class name.
        if (view is TextView && view.text.isNotBlank()) println("  ${view.javaClass.simpleName}: ${view.text}")
        else if (view is ImageView || view is ProgressBar) println("  ${view.javaClass.simpleName}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
