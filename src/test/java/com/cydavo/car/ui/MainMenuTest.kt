/*
 * Drives MainMenu under Robolectric. It checks drawer navigation to each fragment with its toolbar
 * title, and external links sent as ACTION_VIEW intents. It checks the record button's permission
 * request through DexterActivity, how the back stack collapses, the product list and share screen,
 * and GPS updates tied to the permission answer and the lifecycle. launch accepts the terms before
 * setup, so no terms dialog appears. idle moves the main looper's clock forward so delayed work
 * runs. shown returns the current destination's fragment from the nav host.
 */
package com.cydavo.car.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cydavo.car.R
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.resetAppState
import com.cydavo.car.helper.readJsonAsset
import com.cydavo.car.ui.fragments.DisclaimerFragment
import com.cydavo.car.ui.fragments.MainFragment
import com.cydavo.car.ui.fragments.ParkingHistoryFragment
import com.cydavo.car.ui.fragments.ProductFragment
import com.cydavo.car.ui.fragments.ShareFragment
import com.karumi.dexter.DexterActivity
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    @Before
    fun setUp() = resetAppState()

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun launch() = Robolectric.buildActivity(MainMenu::class.java).also {
        // Without this, MainMenu shows the terms dialog that SplashScreenTest checks.
        PreferenceManager.getInstance(app).setTermsAccepted(true)
        it.setup()
    }

    /**
     * Moves the clock forward 500 ms and runs everything due by then, including delayed posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun MainMenu.pick(itemId: Int) {
        binding.navView.menu.performIdentifierAction(itemId, 0)
        idle()
    }

    private fun MainMenu.shown(): Fragment = supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    private fun MainMenu.title() = binding.appbar.tvTitle.text.toString()

    private fun MainMenu.nextStarted() = shadowOf(this).nextStartedActivity

    /**
     * generateSequence stops at the first null, so this drains the queue of started activities. A
     * later call sees only activities started after this one.
     */
    private fun MainMenu.startedClasses() = generateSequence { nextStarted() }.mapNotNull { it.component?.className }.toList()

    // DrawerLayout ends its slide while it is drawn: a frame is drawn once the clock has moved on.
    private fun MainMenu.drawerOpen(): Boolean {
        idle()
        // Any bitmap size works. Only the draw pass matters.
        window.decorView.draw(Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        idle()
        return binding.drawerLayout.isDrawerOpen(GravityCompat.START)
    }

    @Test
    fun drawerItemsOpenTheirScreensLinksAndPurchases() {
        val menu = launch().get()
        assertEquals(MainFragment::class.java, menu.shown().javaClass)
        assertEquals(menu.getString(R.string.app_name), menu.title())
        // The app-bar button opens the drawer.
        menu.binding.appbar.drawerMenu.performClick()
        assertTrue(menu.drawerOpen())

        // Each entry holds a menu item, the fragment class expected for it and the title string.
        // nav_other_product and nav_tools both show ProductFragment.
        for ((item, screen, title) in listOf(
            Triple(R.id.nav_disclaimer, DisclaimerFragment::class.java, R.string.disclaimer),
            Triple(R.id.nav_share, ShareFragment::class.java, R.string.share),
            Triple(R.id.nav_other_product, ProductFragment::class.java, R.string.other_product),
            Triple(R.id.nav_tools, ProductFragment::class.java, R.string.tools),
            Triple(R.id.nav_home, MainFragment::class.java, R.string.app_name)
        )) {
            menu.pick(item)
            // The destination id equals the menu item id.
            assertEquals(item, menu.navController.currentDestination!!.id)
            assertEquals(screen, menu.shown().javaClass)
            assertEquals(menu.getString(title), menu.title())
            if (item == R.id.nav_disclaimer) assertEquals(menu.getString(R.string.hello_blank_fragment),
                menu.shown().requireView().findViewById<TextView>(R.id.textView).text.toString())
        }
        // After the drawer picks, the drawer must be closed again.
        assertFalse(menu.drawerOpen())

        // These items open links instead of screens. The rate link is built from the app's own
        // package name.
        for ((item, url) in listOf(
            R.id.nav_rate to "market://details?id=" + app.packageName,
            R.id.nav_website to menu.getString(R.string.website_url),
            R.id.nav_bitcoin_app to menu.getString(R.string.bitcoin_app_url)
        )) {
            menu.pick(item)
            val intent = menu.nextStarted()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        // In-app purchases open a separate activity, not a fragment.
        menu.pick(R.id.nav_in_app)
        assertEquals(InAppPurchaseActivity::class.java.name, menu.nextStarted().component!!.className)
    }

    @Test
    fun homeStartsTheRecorderAfterThePermissionAnswerAndOpensTheHistory() {
        val menu = launch().get()
        val home = menu.shown().requireView()
        home.findViewById<View>(R.id.imgRecord).performClick()
        idle()
        // Only DexterActivity is started: recording waits for the permission answer.
        assertEquals(listOf(DexterActivity::class.java.name), menu.startedClasses())
        val dexterIntent = Intent(menu, DexterActivity::class.java)
        // Robolectric does not run started activities, so the one Dexter asked for is built here
        // by hand.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, dexterIntent).setup().get()
        val request = shadowOf(dexter).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions)
        // Still no recorder, even after DexterActivity has made its request.
        assertFalse(RecordingActivity::class.java.name in menu.startedClasses())

        // The grant is set in the shadow app first, so permission checks made while handling the
        // result see it granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(dexter.isFinishing)
        // The recorder starts exactly once, after the grant.
        assertEquals(listOf(RecordingActivity::class.java.name), menu.startedClasses())

        // textView2 on the home screen opens the parking history.
        home.findViewById<View>(R.id.textView2).performClick()
        idle()
        assertEquals(ParkingHistoryFragment::class.java, menu.shown().javaClass)
        assertEquals(menu.getString(R.string.parking_history), menu.title())
    }

    @Test
    fun drawerReturnsToAScreenOnTheStackAndOptionsHomeGoesBackHome() {
        val menu = launch().get()
        menu.pick(R.id.nav_disclaimer)
        menu.pick(R.id.nav_share)
        menu.pick(R.id.nav_disclaimer)
        menu.pick(R.id.nav_disclaimer)
        assertEquals(R.id.nav_disclaimer, menu.navController.currentDestination!!.id)
        // Only home lies under disclaimer, so picking destinations again did not stack duplicates
        // and share is gone.
        assertEquals(R.id.nav_home, menu.navController.previousBackStackEntry!!.destination.id)

        // The options home item returns to MainFragment and empties the back stack.
        shadowOf(menu).clickMenuItem(R.id.home)
        idle()
        assertEquals(MainFragment::class.java, menu.shown().javaClass)
        assertNull(menu.navController.previousBackStackEntry)
        assertEquals(menu.getString(R.string.app_name), menu.title())
    }

    @Test
    fun productRowsComeFromTheAssetAndShareScreenSendsTheStoreLink() {
        val menu = launch().get()
        menu.pick(R.id.nav_other_product)
        val products = JSONArray(app.readJsonAsset("products.json"))
        val list = menu.shown().requireView().findViewById<RecyclerView>(R.id.rc)
        // The list shows one row per entry in products.json.
        assertEquals(products.length(), list.adapter!!.itemCount)
        // Position 1 is checked, not 0. Each row is a plain TextView showing the product name.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView as TextView
        assertEquals(products.getJSONObject(1).getString("name"), row.text.toString())
        row.performClick()
        // Clicking a row opens the store page for that product's package.
        assertEquals("market://details?id=" + products.getJSONObject(1).getString("package"),
            menu.nextStarted().dataString)

        menu.pick(R.id.nav_share)
        val share = menu.shown().requireView()
        share.findViewById<View>(R.id.btnShare).performClick()
        // Share wraps an ACTION_SEND intent in a chooser. The shared text ends with the store URL
        // for this app.
        val chooser = menu.nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!
            .endsWith(menu.getString(R.string.playstore_base_url) + app.packageName))
        // textView6 opens this app's own store page.
        share.findViewById<View>(R.id.textView6).performClick()
        assertEquals("market://details?id=" + app.packageName, menu.nextStarted().dataString)
    }

    @Test
    fun locationIsAskedForThenFollowsTheGpsUntilTheScreenStops() {
        val controller = launch()
        val menu = controller.get()
        // MainMenu has already asked for permissions during launch, and fine location must be
        // among them.
        val request = shadowOf(menu).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        // The latitude marks each fix, and the time grows with it, e.g. 1.0 gives 60 000 ms and
        // 3.0 gives 180 000 ms.
        fun fix(latitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 2.0
            time = latitude.toLong() * 60_000
        }
        gps.simulateLocation(fix(1.0))
        // A fix that arrives before the grant is not picked up.
        assertNull(menu.mLocation)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Two results are passed, the second one denied. Fine location is granted, so the last fix
        // (1.0) shows at once, with no idle.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(1.0, menu.mLocation!!.latitude, 0.0)
        gps.simulateLocation(fix(3.0))
        idle()
        // Once granted, later fixes are followed.
        assertEquals(3.0, menu.mLocation!!.latitude, 0.0)

        controller.pause().stop()
        gps.simulateLocation(fix(5.0))
        idle()
        // After pause and stop, new fixes are ignored, and the last value, 3.0, stays.
        assertEquals(3.0, menu.mLocation!!.latitude, 0.0)
    }
}
