/*
 * Drives MainMenu.playRecording on a path that ShadowMediaPlayer knows as three seconds long.
 * After each stretch of main-looper time, the test reads the dialog's play icon and elapsed time.
 * A play, pause, play sequence checks that the clock advances while playing, holds while paused,
 * and returns to 00:00 with the play icon once the media ends. Last, records with an empty path or
 * no recording must open no dialog.
 */
package com.cydavo.car.audio

import android.app.Application
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cydavo.car.R
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.audioVisualize.playback.view.PlaybackFragment
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.getdefaultFilesFolder
import com.cydavo.car.resetAppState
import com.cydavo.car.room.entries.Parking
import com.cydavo.car.ui.MainMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** The playback dialog on a record's voice note; ShadowMediaPlayer stands in for the speaker. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {

    /**
     * Player progress and the dialog's timer move only when the main looper's clock is advanced.
     * The default 50 ms lets posted UI work run.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsPausesAndResetsAtTheEndAndARecordWithoutPathOpensNothing() {
        // Clears process-wide singletons left from an earlier test before this test's Application
        // is used.
        resetAppState()
        val app = ApplicationProvider.getApplicationContext<Application>()
        PreferenceManager.getInstance(app).setTermsAccepted(true)
        val path = File(app.getdefaultFilesFolder(), "1.m4a").path
        // MediaInfo(3_000, 0) gives the path a 3000 ms duration and no preparation delay, so
        // playback ends 3 s after play starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(3_000, 0))
        val menu = Robolectric.buildActivity(MainMenu::class.java).setup().get()

        // The recording length 3_000L matches the registered duration.
        menu.playRecording(Parking(id = 1L, recording = Recording(path, 3_000L, 1L)))
        idle()
        val dialog = menu.supportFragmentManager.findFragmentByTag("dialog_playback") as PlaybackFragment
        val fab = dialog.requireView().findViewById<ImageView>(R.id.fab_play)
        val elapsed = dialog.requireView().findViewById<TextView>(R.id.elapsed_time)
        fun icon() = shadowOf(fab.drawable).createdFromResId
        assertEquals(R.drawable.ic_media_play to "00:00", icon() to elapsed.text.toString())

        fab.performClick()
        // After 2.1 s of playing the display reads 00:02; the extra 100 ms lets the second tick
        // land.
        idle(2_100)
        assertEquals(R.drawable.ic_media_pause to "00:02", icon() to elapsed.text.toString())
        fab.performClick()
        // Two seconds of pause must leave the clock at 00:02 with the play icon back.
        idle(2_000)
        assertEquals(R.drawable.ic_media_play to "00:02", icon() to elapsed.text.toString())
        fab.performClick()
        // About 0.9 s remains (3000 - 2100 ms), so 1.5 s runs past the end; the dialog then resets
        // to the play icon and 00:00.
        idle(1_500)
        assertEquals(R.drawable.ic_media_play to "00:00", icon() to elapsed.text.toString())

        dialog.dismiss()
        idle()
        // Neither a blank path nor a missing recording may open the dialog, which the null lookup
        // below checks.
        menu.playRecording(Parking(id = 2L, recording = Recording("")))
        menu.playRecording(Parking(id = 3L))
        idle()
        assertNull(menu.supportFragmentManager.findFragmentByTag("dialog_playback"))
    }
}
