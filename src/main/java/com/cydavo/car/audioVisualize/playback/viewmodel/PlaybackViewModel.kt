/*
 * Wraps one lazily built MediaPlayer for the playback dialog. On the first play, togglePlay builds
 * and prepares the player, then alternates start and pause on it. While playing, a main-thread
 * ticker copies the player's position into secondsElapsed. reset releases the player and clears
 * both observables; it runs on completion, on a failed setup and when the view model is cleared.
 */
package com.cydavo.car.audioVisualize.playback.viewmodel

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import com.cydavo.car.audioVisualize.model.Recording

/**
 * Plays a recording's file with MediaPlayer; isPlaying and secondsElapsed follow the player, and
 * the end of the file resets both.
 */
class PlaybackViewModel : ViewModel() {

    @JvmField
    val secondsElapsed = ObservableInt()

    @JvmField
    val isPlaying = ObservableBoolean()

    private var path: String? = null
    private var player: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())

    private val ticker = object : Runnable {
        override fun run() {
            val current = player ?: return
            // Shows whole seconds, so a position of 2750 ms shows as 2. A null player ends the
            // loop without posting again.
            secondsElapsed.set(current.currentPosition / 1000)
            handler.postDelayed(this, TICK_MILLIS)
        }
    }

    fun setRecording(recording: Recording?) {
        path = recording?.path
    }

    /** Plays, or pauses while playing; false when the file cannot be played. */
    fun togglePlay(): Boolean {
        if (isPlaying.get()) {
            player?.pause()
            handler.removeCallbacks(ticker)
            isPlaying.set(false)
            return true
        }
        val current = player ?: try {
            MediaPlayer().also {
                // player is assigned before setDataSource so that reset in the catch block can
                // release a player whose setup threw.
                player = it
                it.setOnCompletionListener { reset() }
                it.setDataSource(path)
                it.prepare()
            }
        } catch (e: Exception) {
            reset()
            return false
        }
        // After a pause, the same player resumes where it stopped. After completion, reset has
        // dropped the player, so the next play builds a new one and starts from the beginning.
        current.start()
        isPlaying.set(true)
        handler.post(ticker)
        return true
    }

    private fun reset() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
        isPlaying.set(false)
        secondsElapsed.set(0)
    }

    override fun onCleared() {
        reset()
    }

    companion object {
        private const val TICK_MILLIS = 200L
    }
}
