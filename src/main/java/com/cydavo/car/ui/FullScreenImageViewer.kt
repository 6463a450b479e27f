/*
 * Shows one parking photo full screen. start puts the parking's photo file name into the intent
 * under EXTRA_PHOTO. onCreate resolves that name against the default files folder and has Glide
 * load it into the image view, and the close button finishes the activity.
 */
package com.cydavo.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.cydavo.car.R
import com.cydavo.car.helper.getdefaultFilesFolder
import com.cydavo.car.room.entries.Parking
import java.io.File

/**
 * Shows a parking's photo (a file name in the default files folder) full screen.
 */
class FullScreenImageViewer : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_image_viewer)
        supportActionBar?.hide()
        // With no photo extra nothing is loaded, but the screen still opens and the close button
        // still works.
        intent.getStringExtra(EXTRA_PHOTO)?.let {
            Glide.with(this).load(File(getdefaultFilesFolder(), it))
                .into(findViewById<ImageView>(R.id.imgFull))
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { finish() }
    }

    companion object {
        const val EXTRA_PHOTO = "photo"

        fun start(context: Context, parking: Parking) {
            context.startActivity(
                Intent(context, FullScreenImageViewer::class.java)
                    .putExtra(EXTRA_PHOTO, parking.parkingPhoto)
            )
        }
    }
}
