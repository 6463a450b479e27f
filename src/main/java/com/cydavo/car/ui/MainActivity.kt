package com.cydavo.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cydavo.car.R
import com.cydavo.car.helper.navigateUsingGoogle
import com.cydavo.car.helper.shareLocation
import com.cydavo.car.helper.showMessege
import com.cydavo.car.model.LatLng
import java.util.Locale

/**
 * Where the car is: its coordinates, with directions from the current location and sharing of
 * the spot. No maps library is on the build, so the place is shown as coordinates.
 */
class MainActivity : BaseLocationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The extra must be a LatLng, or this cast throws. Start the screen through start, which
        // always puts one.
        val latLng = intent.getSerializableExtra(EXTRA_LAT_LNG) as LatLng
        // Locale.ENGLISH keeps a dot as the decimal separator on every device: 48.1, 11.5 shows as
        // "48.100000, 11.500000".
        findViewById<TextView>(R.id.tvDescription).text =
            String.format(Locale.ENGLISH, "%.6f, %.6f", latLng.latitude, latLng.longitude)
        findViewById<TextView>(R.id.btnShare).setOnClickListener { shareLocation(latLng) }
        findViewById<TextView>(R.id.btnFindTheWay).setOnClickListener {
            // mLocation is null until a fix arrives. Until then a message is shown instead of
            // directions.
            mLocation?.let { navigateUsingGoogle(LatLng(it.latitude, it.longitude), latLng) }
                ?: showMessege(getString(R.string.unable_to_access_current_location))
        }
    }

    companion object {
        const val EXTRA_LAT_LNG = "latLng"

        fun start(context: Context, latLng: LatLng) {
            context.startActivity(
                Intent(context, MainActivity::class.java).putExtra(EXTRA_LAT_LNG, latLng)
            )
        }
    }
}
