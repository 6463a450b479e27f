/*
 * Tests ParkingViewModel against its database-backed parking rows, its saved-location flag, and
 * the parking-end alarm with its notification. Each test starts with resetAppState and a new view
 * model. Writes go through the view model and finish on their own schedule. Results are then read
 * with bg, because database reads may not run on the test's main thread, or with await, which
 * drains the main looper and polls until the write shows. recorded() is the common setup step: it
 * writes a small file, saves a Recording under an id and waits until that row holds it.
 */
package com.cydavo.car.repo

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.resetAppState
import com.cydavo.car.helper.getdefaultFilesFolder
import com.cydavo.car.model.LatLng
import com.cydavo.car.receiver.AlarmReceiver
import com.cydavo.car.receiver.NotificationCancelReceiver
import com.cydavo.car.room.entries.Parking
import com.cydavo.car.viewmodel.ParkingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ParkingDataTest {
    private lateinit var app: Application
    private lateinit var vm: ParkingViewModel

    @Before
    fun setUp() {
        // Runs before the view model is built. savedLocationDrivesCarParked shows that a stored
        // location still holds after this call.
        resetAppState()
        app = ApplicationProvider.getApplicationContext()
        vm = ParkingViewModel(app)
    }

    /** Room refuses the main thread, which is the test's thread here. */
    private fun <T> bg(block: () -> T): T {
        // runCatching carries any exception out of the worker thread, so getOrThrow rethrows it on
        // the test thread. join() makes the assignment visible here.
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        // Never null after join, because the thread body always assigns a Result, success or
        // failure.
        return result!!.getOrThrow()
    }

    /** Polls (bounded) until the IO coroutines' writes show. */
    private fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        // At most 300 tries with a 10 ms sleep each, so about 3 s plus read time before it gives
        // up.
        repeat(300) {
            // Runs queued main-thread work first, such as LiveData dispatches, so each read and
            // LiveData value reflects what has been posted so far.
            shadowOf(Looper.getMainLooper()).idle()
            val value = bg(read)
            // Returns the first value that passes done, so callers get the exact row they waited
            // for.
            if (done(value)) return value
            Thread.sleep(10)
        }
        // One more read, used only for the failure message.
        throw AssertionError("timed out; last: ${bg(read)}")
    }

    /**
     * Writes one character, so the file exists and can later be checked for deletion. A file of
     * the same name is overwritten.
     */
    private fun file(name: String) = File(app.getdefaultFilesFolder(), name).apply { writeText("x") }

    /**
     * The default name comes from the id, e.g. 7 gives "7.m4a".
     */
    private fun recorded(id: Long, name: String = "$id.m4a"): Recording {
        val recording = Recording(file(name).path, 1500L, 42L)
        vm.saveRecording(id, recording)
        // Blocks until the row holds this exact Recording, so the next step sees it written.
        await({ vm.getParking(id) }) { it?.recording == recording }
        return recording
    }

    @Test
    fun savesLocationNotePhotoAndRecordingUnderOneId() {
        // observeForever with an empty observer keeps each LiveData active, so its value follows
        // the table. No removal is needed, because the next test resets the app.
        val all = vm.getParkings().also { it.observeForever {} }
        val observed = vm.observeParking(7L).also { it.observeForever {} }
        // The first recording, "take1.m4a", creates row 7 before the other fields are saved into
        // it.
        recorded(7L, "take1.m4a")
        vm.saveLocation(7L, LatLng(48.1, 11.5, 90f))
        vm.saveNote(7L, "Level 2")
        vm.updateParkingImage(7L, "7.jpg")
        // The three writes are not assumed to land in order, so the test waits until all three
        // have landed.
        await({ vm.getParking(7L) }) { it?.note != null && it.parkingPhoto != null && it.coordinates != null }
        // This replaces take1 on row 7. The assertion below then proves the note, photo and
        // coordinates survived the replacement.
        val recording = recorded(7L) // saveRecording keeps the rest of the row
        // A second row, used to check the order of the list.
        recorded(3L)

        // The photo is stored by name ("7.jpg"), not by path. The expected recording is the second
        // one, not take1.
        val expected = Parking(7L, "", "Level 2", false, LatLng(48.1, 11.5, 90f), "7.jpg", recording, null)
        assertEquals(expected, bg { vm.getParking(7L) })
        // The LiveData follow the table; the list is newest id first.
        await({ observed.value }) { it == expected }
        await({ all.value?.map { it.id } }) { it == listOf(7L, 3L) }
    }

    @Test
    fun deleteRemovesRowsAndFiles() {
        val kept = recorded(1L)
        val gone = recorded(2L)
        val photo1 = file("1.jpg")
        val photo2 = file("2.jpg")
        vm.updateParkingImage(1L, photo1.name)
        vm.updateParkingImage(2L, photo2.name)
        await({ vm.getParking(2L)?.parkingPhoto }) { it != null }
        // first is the row as it is now, holding both the photo and the recording, for the two
        // delete calls below.
        val first = await({ vm.getParking(1L) }) { it?.parkingPhoto != null }

        // Both calls get the same snapshot, so each must clear only its own column.
        vm.deletePhoto(first)
        vm.deleteRecording(first)
        // Passes a fresh read of row 2, so the call receives its photo and recording names.
        vm.deleteParking(bg { vm.getParking(2L) })

        await({ vm.getParking(2L) }) { it == null }
        // The value stays true while either file of row 2 exists, and the wait ends when both are
        // gone.
        await({ File(gone.path).exists() || photo2.exists() }) { !it }
        // deletePhoto and deleteRecording keep the row but clear the column and the file.
        assertEquals(Parking(1L), await({ vm.getParking(1L) }) { it?.parkingPhoto == null && it?.recording == null })
        await({ File(kept.path).exists() || photo1.exists() }) { !it }
    }

    @Test
    fun replaceAudioMovesRowToNewIdWithNewRecording() {
        recorded(1L)
        vm.saveNote(1L, "old note")
        await({ vm.getParking(1L)?.note }) { it != null }
        recorded(2L) // a row already under the new id is replaced
        val newAudio = Recording(file("new.m4a").path, 9L, 9L)

        // Moves row 1 to id 2. The note goes with it, and the row already at id 2 loses its
        // recording to newAudio.
        vm.replaceAudio(1L, 2L, newAudio)

        assertEquals(Parking(2L, note = "old note", recording = newAudio),
            await({ vm.getParking(2L) }) { it?.recording == newAudio })
        // Checked without polling: once row 2 shows newAudio, row 1 must already be gone.
        assertNull(bg { vm.getParking(1L) })
    }

    @Test
    fun purgeEmptyRecordsRemovesOnlyRowsWithoutRecording() {
        recorded(1L)
        val empty = recorded(2L)
        // The Parking passed here is built by hand, not read back, and carries only the id and the
        // recording.
        vm.deleteRecording(Parking(2L, recording = empty))
        await({ vm.getParking(2L)?.recording }) { it == null }

        // The result is asserted with no await, so purgeEmptyRecords must finish its deletes
        // before it returns.
        bg { vm.purgeEmptyRecords() }

        assertNull(bg { vm.getParking(2L) })
        assertEquals(1L, bg { vm.getParking(1L) }?.id)
    }

    @Test
    fun savedLocationDrivesCarParked() {
        // The LiveData is taken before any save, so the test checks that it updates in place.
        val parked = vm.isParkingSaved()
        // LatLng() with no arguments means no location is saved.
        assertEquals(LatLng(), vm.getSavedLocation())
        // Waits only for a first value, then expects that value to be false.
        assertEquals(false, await({ parked.value }) { it != null })

        vm.saveLocationWithoutHistory(LatLng(1.5, 2.5, 3f))
        assertEquals(true, await({ parked.value }) { it == true })
        // A repo built afresh (next process) reads the stored location back at construction.
        resetAppState()
        // A second view model built on the same app must read back the location saved through the
        // first one.
        val next = ParkingViewModel(app)
        assertEquals(LatLng(1.5, 2.5, 3f), next.getSavedLocation())
        assertEquals(true, await({ next.isParkingSaved().value }) { it == true })

        // Clears the saved location back to LatLng() and sets the flag to false.
        next.unParkCar()
        assertEquals(LatLng(), next.getSavedLocation())
        assertEquals(false, await({ next.isParkingSaved().value }) { it == false })
    }

    @Test
    fun alarmCancelledAndNotificationStopActionClearsIt() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // The alarm is scheduled directly, so the only thing under test is the cancel.
        app.getSystemService(AlarmManager::class.java).set(AlarmManager.RTC_WAKEUP, 60_000L, AlarmReceiver.alarmIntent(app))
        assertEquals(1, alarms.scheduledAlarms.size)
        // The count drops from 1 to 0 with no await, so the cancel reaches AlarmManager before the
        // call returns.
        vm.removeParkingEndTime(Parking(5L, parkingEndTime = 60_000L))
        assertEquals(0, alarms.scheduledAlarms.size)

        // Calls the receiver directly with a plain intent, and it must post the notification on
        // its own.
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = notifications.allNotifications.single()
        assertEquals("Parking time ended", notification.extras.getString(Notification.EXTRA_TITLE))
        val stop = notification.actions.single()
        assertEquals("Stop alarm", stop.title)
        // The action's PendingIntent must point at NotificationCancelReceiver.
        assertEquals(NotificationCancelReceiver::class.java.name, shadowOf(stop.actionIntent).savedIntent.component?.className)

        stop.actionIntent.send()
        // The broadcast from send() is delivered only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(notifications.allNotifications.any())
    }
}
