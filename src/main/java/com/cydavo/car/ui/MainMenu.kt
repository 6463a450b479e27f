/*
 * Hosts the app's drawer-driven screens. It inflates the layout, loads a rewarded ad, gets the
 * ParkingViewModel and wires the toolbar and navigation drawer to a NavController. Drawer items
 * either move to a NavController destination or start an action that leaves the screen. A
 * destination-changed listener keeps the toolbar title in step with whichever screen is shown,
 * however it was reached. Fragments call back through ParkingListener and RecordingPlayListner to
 * open the parking history, start a voice memo after an audio-permission check, or play a
 * parking's recording in a dialog.
 */
package com.cydavo.car.ui

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.cydavo.car.R
import com.cydavo.car.admob.RewardedAdhandler
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.audioVisualize.playback.view.PlaybackFragment
import com.cydavo.car.databinding.ActivityMainMenuBinding
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.acceptTerms
import com.cydavo.car.helper.openBitcoinUrl
import com.cydavo.car.helper.openWebsite
import com.cydavo.car.helper.rateApp
import com.cydavo.car.helper.showDialog
import com.cydavo.car.room.entries.Parking
import com.cydavo.car.ui.fragments.MainFragment
import com.cydavo.car.ui.fragments.ParkingHistoryFragment
import com.cydavo.car.viewmodel.ParkingViewModel

/**
 * Request code shared with RecordingActivity, which starts the camera with it and matches it again
 * in onActivityResult; being top-level lets both activities read the same value.
 */
const val CAPTURE_USING_CAMERA = 5534

class MainMenu : BaseLocationActivity(), MainFragment.ParkingListener,
    ParkingHistoryFragment.RecordingPlayListner {
    lateinit var binding: ActivityMainMenuBinding
    var parkingViewModel: ParkingViewModel? = null


    lateinit var navController: NavController
    lateinit var preferenceManager: PreferenceManager
    private val TAG = "PaymentActivity"
    /**
     * Order matters: setContentView must run before setSupportActionBar, which needs the toolbar,
     * and before setUpNavigation, whose findNavController looks up nav_host_fragment in the
     * content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        RewardedAdhandler.loadRewardedAd(this)

        preferenceManager = PreferenceManager.getInstance(this)
        setSupportActionBar(binding.appbar.toolbar)
        // tvTitle shows the title, so the toolbar's own title is hidden.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        parkingViewModel = ViewModelProvider(this)[ParkingViewModel::class.java]
        acceptTerms()
        setUpNavigation()
    }

    private fun setUpNavigation() {

        // Resolves the controller of the NavHostFragment inside the inflated layout, so this
        // throws if called before setContentView.
        navController = findNavController(R.id.nav_host_fragment)
        binding.appbar.drawerMenu.setOnClickListener {
            binding.drawerLayout.openDrawer(Gravity.START)
        }
        binding.navView.setNavigationItemSelectedListener { item ->
            val id = item.itemId
            if (id == R.id.nav_home) {
                // returnTo (popBackStack with inclusive false) returns to an existing copy of the
                // destination, so the back stack never holds two of it; navigate runs only when
                // that destination is not on the stack yet.
                if (!returnTo(R.id.nav_home)) {
                    navController.navigate(
                        R.id.nav_home
                    )
                }
            } else if (id == R.id.nav_disclaimer) {
                if (!returnTo(R.id.nav_disclaimer)) {
                    navController.navigate(
                        R.id.nav_disclaimer
                    )
                }
            } else if (id == R.id.nav_share) {
                if (!returnTo(R.id.nav_share)) {
                    navController.navigate(
                        R.id.nav_share
                    )
                }
            } else if (id == R.id.nav_rate) {
                // Rate, website, bitcoin and in-app purchase run an action without a navigation
                // change, so the toolbar title stays as it was.
                rateApp()
            } else if (id == R.id.nav_other_product) {
                if (!returnTo(R.id.nav_other_product)) {
                    navController.navigate(
                        R.id.nav_other_product
                    )
                }
            } else if (id == R.id.nav_tools) {
                if (!returnTo(R.id.nav_tools)) {
                    navController.navigate(
                        R.id.nav_tools
                    )
                }
            } else if (id == R.id.nav_website) {
                openWebsite()
            } else if (id == R.id.nav_bitcoin_app) {
                openBitcoinUrl()
            } else if (id == R.id.nav_in_app) {
                InAppPurchaseActivity.start(this)
            }
            binding.drawerLayout.closeDrawers()
            // Returning false tells NavigationView not to mark the tapped item as selected, so no
            // drawer entry stays highlighted.
            false
        }
        // Fires on every destination change, including back presses and the pops done by returnTo,
        // so the title follows the visible screen; a destination missing from this chain keeps the
        // previous title.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            val id = destination.id
            if (id == R.id.nav_home) {
                binding.appbar.tvTitle.setText(getString(R.string.app_name))
            } else if (id == R.id.nav_disclaimer) {
                binding.appbar.tvTitle.setText(getString(R.string.disclaimer))
            } else if (id == R.id.nav_share) {
                binding.appbar.tvTitle.setText(getString(R.string.share))
            } else if (id == R.id.nav_other_product) {
                binding.appbar.tvTitle.setText(getString(R.string.other_product))
            } else if (id == R.id.nav_parking_history) {
                binding.appbar.tvTitle.setText(getString(R.string.parking_history))

            } else if (id == R.id.nav_tools) {
                binding.appbar.tvTitle.setText(getString(R.string.tools))

            }
        }

    }

    override fun voiceMemo() {

        // Passing null makes RecordingActivity start a fresh session with no recording extra.
        requestAudioPermission(null)
    }

    override fun openParkingHistory() {
        if (!returnTo(R.id.nav_parking_history)) {
            navController.navigate(
                R.id.nav_parking_history
            )
        }
    }

    // popBackStack pops nothing and returns false for the destination already shown, so that one
    // counts as reached here instead of being navigated to a second time.
    private fun returnTo(destinationId: Int) =
        navController.currentDestination?.id == destinationId || navController.popBackStack(destinationId, false)

    private fun requestAudioPermission(recording: Recording?) {


        // RecordingActivity is started from onPermissionsChecked without reading the report, so it
        // opens once the permission dialog closes, whatever the user chose.
        Dexter.withContext(this).withPermissions(
            "android.permission.RECORD_AUDIO"
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                RecordingActivity.start(this@MainMenu, recording)
            }

            override fun onPermissionRationaleShouldBeShown(
                list: List<PermissionRequest>,
                permissionToken: PermissionToken?
            ) {
                // Continuing the token asks the system again straight away, with no explanation
                // shown first.
                permissionToken?.continuePermissionRequest()
            }
        }).check()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home item returns to nav_home under the same reuse rule as the drawer, and
        // the item is still passed on to super afterwards.
        if (item.itemId == R.id.home) {
            if (!returnTo(R.id.nav_home)) {
                navController.navigate(
                    R.id.nav_home
                )
            }

        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Runs once the user confirms a time and only shows a success dialog; the picked hour and
     * minute are not read here.
     */
    val timeListener = TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minute ->
        showDialog(
            getString(R.string.success_),
            getString(R.string.time_saved)
        )
    }

    private fun showTimeDialog() {
        val timePickerDialog =
            TimePickerDialog(this, R.style.dateDialog, timeListener, 0, 0, false)
        try {
            timePickerDialog.show()
        } catch (e: Exception) {

        }
    }

    override fun playRecording(parking: Parking) {
        playAudioNote(parking)
    }

    /**
     * Plays only when the parking has a recording with a non-empty path; otherwise the tap does
     * nothing. Exceptions while showing the dialog are logged under TAG.
     */
    private fun playAudioNote(parking: Parking) {
        if (parking.recording != null) {
            val recordingPath = parking.recording?.path
            if (!recordingPath.isNullOrEmpty()) {
                try {
                    // The tag "dialog_playback" names the dialog fragment in
                    // supportFragmentManager.
                    PlaybackFragment().newInstance(parking.recording)
                        .show(
                            supportFragmentManager,
                            "dialog_playback"
                        )
                } catch (e: Exception) {
                    Log.e(TAG, "error in playing the recording" + e)
                }


            }
        }


    }

    companion object {
        /**
         * Starts the screen with a plain Intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    MainMenu::class.java
                )
            )
        }
    }
}
