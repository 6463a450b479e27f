package com.cydavo.car.audioVisualize.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaRecorder
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.cydavo.car.R
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.helper.getdefaultFilesFolder
import java.io.File

/**
 * Bound service that records the microphone with MediaRecorder into a file under the default
 * files folder, ticks the elapsed time and level to its listener, and hands back a Recording when
 * the take stops. While it records it is a foreground service with a notification.
 */
class RecordingService : Service() {

    interface Listener {
        fun onTick(seconds: Int, level: Float)

        /** The finished take, or null when the recorder could not finish the file. */
        fun onStopped(recording: Recording?)
    }

    inner class LocalBinder : Binder() {
        val service: RecordingService get() = this@RecordingService
    }

    private val binder = LocalBinder()
    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L
    private var createdTime = 0L
    private var inForeground = false
    var listener: Listener? = null

    private val ticker = object : Runnable {
        override fun run() {
            val current = recorder ?: return
            // The level is maxAmplitude scaled to 0..1, so 16384 gives about 0.5. maxAmplitude
            // reports the peak since the previous call.
            listener?.onTick(elapsedMillis().toInt() / 1000, current.maxAmplitude / MAX_AMPLITUDE)
            handler.postDelayed(this, TICK_MILLIS)
        }
    }

    override fun onBind(intent: Intent): IBinder {
        // Read from the binding intent. It applies to takes started after that bind.
        inForeground = intent.getBooleanExtra(EXTRA_IN_FOREGROUND, false)
        return binder
    }

    /**
     * The service isn't restarted after its process is killed, so a take lives only while the
     * screen keeps it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY

    /** Starts a take; false when the microphone could not be opened (no permission, in use). */
    fun startRecording(): Boolean {
        // Files are named by start time in ms, so successive takes get distinct files.
        val output = File(getdefaultFilesFolder(), "${System.currentTimeMillis()}$AUDIO_FILE_EXTENSION")
        val mediaRecorder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(output.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            // On failure recorder stays null, so stopRecording and the ticker ignore this attempt.
            mediaRecorder.release()
            return false
        }
        recorder = mediaRecorder
        file = output
        // elapsedRealtime times the take unaffected by clock changes, while currentTimeMillis
        // dates it.
        startedAt = SystemClock.elapsedRealtime()
        createdTime = System.currentTimeMillis()
        if (inForeground) showNotification()
        handler.post(ticker)
        return true
    }

    fun stopRecording() {
        // With no take running this does nothing, so onStopped fires at most once per take.
        val mediaRecorder = recorder ?: return
        handler.removeCallbacks(ticker)
        // The length counts up to the stop request.
        val length = elapsedMillis()
        // stop() throws when no audio reached the file (a take stopped at once); that file is
        // unusable and is dropped.
        val finished = try {
            mediaRecorder.stop()
            true
        } catch (e: RuntimeException) {
            file?.delete()
            false
        }
        mediaRecorder.release()
        recorder = null
        // Removes the notification whether or not the service went foreground.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        listener?.onStopped(if (finished) Recording(file!!.absolutePath, length, createdTime) else null)
    }

    private fun elapsedMillis() = SystemClock.elapsedRealtime() - startedAt

    private fun showNotification() {
        val manager = NotificationManagerCompat.from(this)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.record_audio_note)).build()
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_media_record)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.record_in_progress))
            .setOngoing(true)
            .build()
        // Recording in the foreground needs the microphone service type from API 29 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    override fun onDestroy() {
        // The screen stops the service when it goes away; a take still running is abandoned.
        handler.removeCallbacks(ticker)
        recorder?.release()
        recorder = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_IN_FOREGROUND = "in_foreground"
        private const val CHANNEL_ID = "recording"
        private const val NOTIFICATION_ID = 7001
        private const val TICK_MILLIS = 100L
        private const val MAX_AMPLITUDE = 32767f
        const val AUDIO_FILE_EXTENSION = ".m4a"

        /** inForeground: the service shows its foreground notification while it records. */
        fun makeIntent(context: Context, inForeground: Boolean): Intent =
            Intent(context, RecordingService::class.java).putExtra(EXTRA_IN_FOREGROUND, inForeground)
    }
}
