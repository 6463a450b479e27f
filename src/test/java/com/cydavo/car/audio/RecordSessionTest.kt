/*
 * Runs RecordingActivity as a user would. setUp grants location and microphone permission, enables
 * GPS, has a built RecordingService answer the activity's bind, and waits for the activity's own
 * database row. Each test then clicks through recording, location, photo and note, and checks both
 * the screen and the Parking row, read on a worker thread. Main-looper time moves only when idle
 * or awaitRow advance it, so timers and Room's LiveData updates happen at those points.
 */
package com.cydavo.car.audio

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cydavo.car.R
import com.cydavo.car.audioVisualize.record.view.RecordFragment
import com.cydavo.car.audioVisualize.record.viewmodel.RecordViewModel.Companion.FREE_RECORD_SECONDS
import com.cydavo.car.audioVisualize.service.RecordingService
import com.cydavo.car.audioVisualize.utils.Utils
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.getFormatedDateTime
import com.cydavo.car.model.LatLng
import com.cydavo.car.resetAppState
import com.cydavo.car.room.database.MyDb
import com.cydavo.car.room.entries.Parking
import com.cydavo.car.ui.MainMenu
import com.cydavo.car.ui.RecordingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDrawable
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.concurrent.thread

/** A record session as the user runs it; the shadows stand in for microphone, GPS and camera. */
@RunWith(RobolectricTestRunner::class)
class RecordSessionTest {
    private lateinit var app: Application
    private lateinit var controller: ActivityController<RecordingActivity>
    /**
     * This is a getter, so after controller.recreate it returns the new activity instance.
     */
    private val activity get() = controller.get()
    /**
     * Read from preferences once the activity has started; every row lookup in these tests uses
     * it.
     */
    private var recordId = 0L

    @Before
    fun setUp() {
        // Drops singletons that still point at the previous test's database and files.
        resetAppState()
        app = ApplicationProvider.getApplicationContext()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO)
        // The provider is enabled but sends nothing until simulateLocation, which the no-location
        // test relies on.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Robolectric starts no service on bindService: the service it builds answers the bind.
        val service = Robolectric.buildService(RecordingService::class.java).create().get()
        // The binder comes from onBind with makeIntent(app, true). It is registered under the
        // service's component name, so a bind to that component receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RecordingService::class.java), service.onBind(RecordingService.makeIntent(app, true)))
        controller = Robolectric.buildActivity(RecordingActivity::class.java).setup()
        idle()
        recordId = PreferenceManager.getInstance(app).recordId
        // Waits until the activity has inserted the row for this id, titled with its formatted
        // date-time, so every test starts with that row present.
        awaitRow { it?.title == recordId.getFormatedDateTime() }
    }

    /**
     * idleFor runs every task due within ms of simulated time, including delayed timer posts.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Every click is followed by 50 ms of looper time, so its posted work runs before the next
     * assertion.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Polls up to 300 times, each round 50 ms of looper time plus a 10 ms sleep, so background
     * Room writes can land. It returns the first row that done accepts, otherwise it fails.
     */
    private fun awaitRow(done: (Parking?) -> Boolean): Parking? {
        repeat(300) {
            idle()
            var row: Parking? = null
            // The DAO read runs on its own thread and join waits for it, since Room by default
            // rejects queries on the main thread.
            thread { row = MyDb.getInstance(app)!!.parkingDao().getParking(recordId) }.join()
            if (done(row)) return row
            Thread.sleep(10)
        }
        throw AssertionError("record $recordId never matched")
    }

    /**
     * Collects the text of every TextView under a view, depth first, so a dialog's message is
     * found wherever its layout puts it.
     */
    private fun View.texts(): List<String> = when (this) {
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        is TextView -> listOf(text.toString())
        else -> emptyList()
    }

    /**
     * Only the most recent dialog is checked; an older one that is still open is not.
     */
    private fun latestDialogShows(id: Int) =
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().contains(app.getString(id)))

    /**
     * Registers an activity for ACTION_IMAGE_CAPTURE so the photo button's intent resolves, then
     * returns result to that request. With recreate, the activity is rebuilt in between, as when
     * the camera covers the app.
     */
    private fun answerCamera(result: Int, recreate: Boolean = false) {
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        click(R.id.btnPhoto)
        // The request is taken before any recreate so it can be answered to the new instance.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        if (recreate) controller.recreate().also { idle() }
        // receiveResult matches the intent to its pending request and calls onActivityResult with
        // null data.
        shadowOf(activity).receiveResult(request, result, null)
        idle()
    }

    /**
     * Types note into the latest dialog's feedback field and submits it.
     */
    private fun noteDialog(note: String) {
        click(R.id.btnTakeNote)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_feedback).setText(note)
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        idle()
    }

    /**
     * The resource id the icon's drawable was created from; ic_done marks that item as filed.
     */
    private fun filedIcon(id: Int) =
        (Shadow.extract(activity.findViewById<ImageView>(id).drawable) as ShadowDrawable).createdFromResId

    @Test
    fun sessionFilesTakeLocationPhotoAndNoteUnderOneRecord() {
        click(R.id.btnRecord)
        assertEquals(app.getString(R.string.record_in_progress), text(R.id.recording_status_text))
        // 5050 ms is five seconds of recording plus 50 ms for the display tick.
        idle(5_050)
        assertEquals("00:05", text(R.id.elapsed_time))
        // Remaining time counts down from FREE_RECORD_SECONDS, written after "00:" as is; if the
        // limit were 30, five seconds in would read 00:25.
        assertEquals("00:${FREE_RECORD_SECONDS - 5}", text(R.id.time_remaining))
        click(R.id.btnRecord)
        assertEquals(app.getString(R.string.record_prompt), text(R.id.recording_status_text))
        click(R.id.btnSave)

        // The location carries the current wall and elapsed-realtime stamps so it counts as fresh.
        // Its bearing of 90 is expected back as the third LatLng value.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.1; longitude = 11.5; bearing = 90f; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        idle()
        // Saving comes only after the simulated location has been delivered and the looper has
        // run.
        click(R.id.btnSaveLocation)
        latestDialogShows(R.string.location_saved)
        answerCamera(Activity.RESULT_OK)
        latestDialogShows(R.string.image_saved)
        noteDialog("Level 2, row C")

        // Waits until recording, coordinates, photo and note are all set on the one row.
        val row = awaitRow { it?.recording != null && it.coordinates != null && it.parkingPhoto != null && it.note != null }!!
        assertEquals(LatLng(48.1, 11.5, 90f), row.coordinates)
        assertEquals(activity.saveImageFileName, row.parkingPhoto)
        assertEquals("Level 2, row C", row.note)
        // Length is in ms: the 5050 ms of recording plus click overhead, bounded above at 5200.
        assertTrue(row.recording!!.length in 5_000..5_200)
        // Room tells its LiveData from a background thread: wait, bounded, for the icons to follow.
        repeat(100) { if (filedIcon(R.id.imgNote) != R.drawable.ic_done) { Thread.sleep(10); idle() } }
        listOf(R.id.imgLocation, R.id.imgPhoto, R.id.imgNote).forEach { assertEquals(R.drawable.ic_done, filedIcon(it)) }

        // Closing the screen keeps the record, and the parking history lists it.
        activity.finish()
        // Driving the lifecycle through destroy ends the session; a row with content must survive
        // it.
        controller.pause().stop().destroy()
        PreferenceManager.getInstance(app).setTermsAccepted(true)
        val menu = Robolectric.buildActivity(MainMenu::class.java).setup().get()
        menu.openParkingHistory()
        // 500 ms lets the history query and binding finish. A count of exactly one shows the
        // session created no second row.
        idle(500)
        assertEquals(1, menu.findViewById<RecyclerView>(R.id.rView).adapter!!.itemCount)
    }

    @Test
    fun noFixCancelledCameraAndEmptyNoteFileNothingAndTheEmptyRecordIsPurged() {
        // No location has been simulated, so saving reports GPS as unavailable.
        click(R.id.btnSaveLocation)
        latestDialogShows(R.string.gps_not_available)
        answerCamera(Activity.RESULT_CANCELED)
        // A cancelled camera result shows a toast with this literal text.
        assertEquals("Task Cancelled", ShadowToast.getTextOfLatestToast())
        noteDialog("")
        // An empty note is rejected with a toast, and the note dialog stays open.
        assertEquals(app.getString(R.string.empty_note), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val row = awaitRow { it != null }!!
        // The row exists but holds none of the three parts.
        assertEquals(listOf(null, null, null), listOf(row.coordinates, row.parkingPhoto, row.note))

        activity.finish()
        controller.pause().stop().destroy()
        // After destroy the empty record is deleted, so the lookup finally returns null.
        awaitRow { it == null }
    }

    @Test
    fun recreatedWhileTheCameraIsInFrontKeepsOneRecorderAndFilesThePhoto() {
        // Recreating between the camera request and its result checks that the new instance still
        // files the photo.
        answerCamera(Activity.RESULT_OK, recreate = true)
        // Recreation must leave exactly one RecordFragment, not a restored one plus a newly added
        // one.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is RecordFragment })
        latestDialogShows(R.string.image_saved)
        // The stored name equals the new instance's saveImageFileName, so the name survived
        // recreation.
        assertEquals(activity.saveImageFileName, awaitRow { it?.parkingPhoto != null }!!.parkingPhoto)
    }

    @Test
    fun freeTakeStopsAtTheFreeLengthUnlessUnlocked() {
        click(R.id.btnRecord)
        // Three seconds past the free limit: the take must have stopped on its own, with zero
        // remaining and a saved length of exactly the limit.
        idle((FREE_RECORD_SECONDS + 3) * 1000L)
        assertEquals(app.getString(R.string.record_prompt), text(R.id.recording_status_text))
        assertEquals("00:00", text(R.id.time_remaining))
        assertEquals(Utils.formatSecondsElapsedForChronometer(FREE_RECORD_SECONDS), text(R.id.tvRecordLength))

        // Unlocking before the second take removes the limit: ten seconds past it, recording
        // continues and the remaining-time view is gone.
        PreferenceManager.getInstance(app).setUnlockRecordDuration(true)
        click(R.id.btnRecord)
        idle((FREE_RECORD_SECONDS + 10) * 1000L)
        assertEquals(app.getString(R.string.record_in_progress), text(R.id.recording_status_text))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.time_remaining).visibility)
        click(R.id.btnRecord)
        // Stopping then gives the full FREE_RECORD_SECONDS + 10 as the length.
        assertEquals(Utils.formatSecondsElapsedForChronometer(FREE_RECORD_SECONDS + 10), text(R.id.tvRecordLength))
    }
}
