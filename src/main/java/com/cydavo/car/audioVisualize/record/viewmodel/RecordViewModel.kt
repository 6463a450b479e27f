package com.cydavo.car.audioVisualize.record.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.audioVisualize.service.RecordingService
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.deleteRecordingFile

/**
 * State of the record screen (activity-scoped): the running take's time and level from
 * RecordingService, and the take it hands back. Without the unlockRecordDuration purchase (or
 * paidUser) a take stops at FREE_RECORD_SECONDS.
 */
class RecordViewModel(application: Application) : AndroidViewModel(application),
    RecordingService.Listener {

    @JvmField
    val secondsElapsed = ObservableInt()

    @JvmField
    val isRecording = ObservableBoolean()

    /**
     * Fed by the service's ticks, from 0 to 1.
     */
    val level = MutableLiveData(0f)

    /** The take to play, save, share or delete; null before the first one. */
    val recording = MutableLiveData<Recording?>()

    /** Set by setRecordingWithFlag: saving then replaces the audio of the record that held it. */
    var isExistingRecording = false
        private set
    var existingRecordId = 0L
        private set

    private val preferenceManager = PreferenceManager.getInstance(application)
    private var existingRecording: Recording? = null
    private var service: RecordingService? = null
    /**
     * True only if bindService succeeded. unbindService is called only then, since unbinding a
     * connection that was never bound throws.
     */
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = (binder as? RecordingService.LocalBinder)?.service
            // Ticks and the finished take reach this view model through this listener.
            service?.listener = this@RecordViewModel
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    /**
     * Starts the screen on an existing recording. It is called before the session makes its own
     * record, so PreferenceManager.recordId is still the id of the record that holds it.
     */
    fun setRecordingWithFlag(recording: Recording) {
        existingRecording = recording
        existingRecordId = preferenceManager.recordId
        isExistingRecording = true
        this.recording.value = recording
    }

    fun connectService(intent: Intent) {
        val context = getApplication<Application>()
        // The service is started as well as bound, so it keeps running until
        // disconnectAndStopService stops it.
        context.startService(intent)
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    fun disconnectAndStopService(intent: Intent) {
        val context = getApplication<Application>()
        if (bound) context.unbindService(connection)
        bound = false
        // Cleared so a later callback from the service can't reach this view model.
        service?.listener = null
        service = null
        context.stopService(intent)
        // Set here because the service's onDestroy drops a running take without calling onStopped.
        isRecording.set(false)
    }

    /** False when no take could start (service not connected, or no microphone). */
    fun startRecording(): Boolean {
        // A service that isn't connected counts as a failed start.
        val started = service?.startRecording() ?: false
        if (started) {
            // The previous take leaves the screen but its file stays on disk.
            recording.value = null
            secondsElapsed.set(0)
            isRecording.set(true)
        }
        return started
    }

    fun stopRecording() {
        service?.stopRecording()
    }

    /** Seconds the take may still run, or null when the purchase lifted the free limit. */
    fun secondsRemaining(): Int? =
        if (preferenceManager.unlockRecordDuration || preferenceManager.paidUser) null
        else maxOf(0, FREE_RECORD_SECONDS - secondsElapsed.get())

    /** Stops a running take and drops the take and its file (never the file of an existing recording). */
    fun deleteTake() {
        stopRecording()
        // Data class equality applies here, so a take equal to the existing recording keeps its
        // file.
        recording.value?.let { if (it != existingRecording) it.deleteRecordingFile() }
        recording.value = null
        secondsElapsed.set(0)
    }

    override fun onTick(seconds: Int, level: Float) {
        secondsElapsed.set(seconds)
        this.level.value = level
        // At the free limit the service stops the take, which then arrives through onStopped.
        if (secondsRemaining() == 0) stopRecording()
    }

    override fun onStopped(recording: Recording?) {
        isRecording.set(false)
        level.value = 0f
        this.recording.value = recording
    }

    override fun onCleared() {
        service?.listener = null
    }

    companion object {
        /** The longest take without the unlockRecordDuration purchase. */
        const val FREE_RECORD_SECONDS = 30
    }
}
