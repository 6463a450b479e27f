/*
 * Base class for screens that need the device position; subclasses read mLocation when they want
 * the current fix. Updates are registered on every enabled provider in onStart and removed in
 * onStop, so none arrive while the screen is stopped. A permission answer triggers another
 * registration attempt.
 */
package com.cydavo.car.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for location permission once the screen is created and, once it is granted, keeps
 * mLocation current from the platform LocationManager while the screen is started.
 */
open class BaseLocationActivity : AppCompatActivity(), LocationListener {

    /** The latest fix, or null until the first one arrives. */
    var mLocation: Location? = null

    private val locationManager by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when the screen is recreated, so a rotation does not ask again.
        if (savedInstanceState == null && !hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_LOCATION)
        }
    }

    override fun onStart() {
        super.onStart()
        startLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        locationManager.removeUpdates(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs whatever the user chose; startLocationUpdates returns early if neither permission
        // was granted.
        if (requestCode == REQUEST_LOCATION) startLocationUpdates()
    }

    /**
     * any means coarse permission alone is enough to start updates.
     */
    private fun hasLocationPermission() = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        if (!hasLocationPermission()) return
        // Only providers enabled at this moment are listed, so a provider turned on later is
        // picked up at the next onStart.
        for (provider in locationManager.getProviders(true)) {
            // Seeds mLocation from the first provider that has a cached fix, so subclasses have a
            // value before any new fix; later providers do not overwrite it.
            if (mLocation == null) mLocation = locationManager.getLastKnownLocation(provider)
            // Asks for a fix about every 2 seconds with no distance filter, so updates keep coming
            // while the device stands still.
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, this)
        }
    }

    override fun onLocationChanged(location: Location) {
        mLocation = location
    }

    // Before API 30 these have no default body, so they are declared for older devices.
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    companion object {
        private const val REQUEST_LOCATION = 4101
        private const val UPDATE_INTERVAL_MS = 2000L
        private val LOCATION_PERMISSIONS =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
