/*
 * Exercises the parking history list inside MainMenu against the Room database. Records are
 * created through ParkingViewModel, and each check polls both the stored row and the list's view
 * holders while advancing the main looper. The first test walks through every row action. The
 * others cover a record with no location or note, and a saved location that must colour its row
 * when the screen opens.
 */
package com.cydavo.car.history

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.cydavo.car.R
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.getdefaultFilesFolder
import com.cydavo.car.model.LatLng
import com.cydavo.car.resetAppState
import com.cydavo.car.ui.FullScreenImageViewer
import com.cydavo.car.ui.MainActivity
import com.cydavo.car.ui.MainMenu
import com.cydavo.car.ui.adapter.ParkingHistoryAdapter
import com.cydavo.car.ui.bottomsheet.ShareDialog
import com.cydavo.car.ui.fragments.ParkingHistoryFragment
import com.cydavo.car.viewmodel.ParkingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread
import dev.shreyaspatil.MaterialDialog.R as DialogR

@RunWith(RobolectricTestRunner::class)
class ParkingHistoryTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val red get() = ContextCompat.getColor(app, R.color.red)
    /**
     * This spot carries a bearing, which is part of what equality compares against stored
     * coordinates.
     */
    private val spot = LatLng(48.1, 11.5, 90f)
    private lateinit var activity: MainMenu
    private lateinit var vm: ParkingViewModel
    private lateinit var history: ParkingHistoryFragment

    @Before
    fun setUp() {
        resetAppState()
        PreferenceManager.getInstance(app).setTermsAccepted(true)
    }

    /** MainMenu opens the history through navigation (nav_parking_history), as its main screen does. */
    private fun open() {
        activity = Robolectric.buildActivity(MainMenu::class.java).setup().get()
        // vm is scoped to the activity, so its reads and writes use the same app database the list
        // shows.
        vm = ViewModelProvider(activity)[ParkingViewModel::class.java]
        activity.openParkingHistory()
        // Stepped one task at a time, so an observer that keeps posting itself fails here, not hangs.
        var steps = 0
        while (!looper.isIdle && steps < 1000) { looper.runOneTask(); steps++ }
        assertTrue("main looper never idles", looper.isIdle)
        // The history must be the nav host's only child fragment; single throws if navigation left
        // none or several.
        history = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.single() as ParkingHistoryFragment
    }

    /**
     * Runs block on a new thread and rethrows its failure on the caller's thread, since the view
     * model's Room reads block and are not allowed on the main thread.
     */
    private fun <T> bg(block: () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    /**
     * Polls up to 200 times, each round 50 ms of looper time and a 10 ms sleep, so background
     * writes and LiveData updates can arrive. The timeout message shows a fresh read.
     */
    private fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        repeat(200) {
            looper.idleFor(Duration.ofMillis(50))
            val value = read()
            if (done(value)) return value
            Thread.sleep(10)
        }
        throw AssertionError("timed out; last: ${read()}")
    }

    private fun stored(id: Long) = bg { vm.getParking(id) }

    /**
     * Writes the file's name as its content so the file exists on disk; the delete check later
     * looks for these files.
     */
    private fun file(name: String) = File(app.getdefaultFilesFolder(), name).apply { writeText(name) }

    private fun exists(vararg names: String) = names.filter { File(app.getdefaultFilesFolder(), it).exists() }

    /**
     * The recording is saved first and awaited, because the other updates act on an existing row.
     * It then waits until every part matches, a part not given being expected as null.
     */
    private fun record(id: Long, spot: LatLng? = null, note: String? = null, photo: String? = null) {
        vm.saveRecording(id, Recording(file("$id.m4a").path, 1000L, id))
        await({ stored(id) }) { it != null }
        spot?.let { vm.saveLocation(id, it) }
        note?.let { vm.saveNote(id, it) }
        photo?.let { vm.updateParkingImage(id, file(it).name) }
        await({ stored(id) }) { it!!.coordinates == spot && it.note == note && it.parkingPhoto == photo }
    }

    /**
     * Rows get holders only after layout, so this polls until the holder at pos exists and passes
     * check.
     */
    private fun row(pos: Int, check: (ParkingHistoryAdapter.MyViewHolder) -> Boolean = { true }) =
        await({ history.binding.rView.findViewHolderForAdapterPosition(pos) as ParkingHistoryAdapter.MyViewHolder? }) {
            it != null && check(it)
        }!!

    /**
     * Opens the share sheet from the first row, taps the option with the given id, and returns the
     * activity it started. The last ShareDialog is taken because earlier sheets may remain in the
     * fragment manager.
     */
    private fun shareVia(choice: Int): Intent {
        row(0).imgShare.performClick()
        looper.idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<ShareDialog>().last()
        sheet.requireDialog().findViewById<View>(choice).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Clicks a view in the most recent dialog, which must be the one the preceding tap opened.
     */
    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /**
     * The URI that FileProvider gives for a name under the authority's "files" path.
     */
    private fun content(authority: String, name: String) = Uri.parse("content://$authority/files/$name")

    @Test
    fun listShowsRecordsAndEveryRowActionGivesItsResult() {
        open()
        // An empty database shows the empty-state view.
        await({ history.binding.llEmpty.visibility }) { it == View.VISIBLE }
        record(1L)
        record(2L, spot, "Level 2", "2.jpg")
        await({ history.binding.rView.adapter!!.itemCount }) { it == 2 }
        assertEquals(View.GONE, history.binding.llEmpty.visibility)
        // Record 2, the later one, sits at position 0 with its note and photo shown.
        row(0) { it.tvNote.text.toString() == "Level 2" && it.imgParking.visibility == View.VISIBLE }

        // The favourite flag is stored on the row first and then reflected in the checkbox.
        row(0).chkFav.performClick()
        await({ stored(2L)!!.favourite }) { it }
        row(0) { it.chkFav.isChecked }

        // Tapping a row with coordinates saves them as the parked location and colours only that
        // row's title red.
        row(0).itemView.performClick()
        assertEquals(spot, PreferenceManager.getInstance(app).savedLocation)
        row(0) { it.tvTitle.currentTextColor == red }
        assertNotEquals(red, row(1).tvTitle.currentTextColor)

        // Photo and audio URIs come from two different provider authorities.
        val photoUri = content("com.cydavo.car.fileprovider", "2.jpg")
        val audioUri = content("com.cydavo.voice.recorder.fileprovider", "2.m4a")
        // Email attaches both files, and its body carries the note and a maps link built from the
        // coordinates. The mailto selector limits the choice to mail apps.
        val mail = shareVia(R.id.tvEmail)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertEquals(Uri.parse("mailto:"), mail.selector!!.data)
        assertEquals(listOf(photoUri, audioUri), mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, "Level 2" in body && "https://www.google.com/maps/?q=48.1,11.5" in body)
        // Other apps get a chooser around a single ACTION_SEND that carries only the audio.
        val chooser = shareVia(R.id.tvShare)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(audioUri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // The photo opens the viewer with the bare file name, and the viewer must then start with
        // that extra.
        row(0).imgParking.performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(FullScreenImageViewer::class.java.name, viewer.component!!.className)
        assertEquals("2.jpg", viewer.getStringExtra(FullScreenImageViewer.EXTRA_PHOTO))
        Robolectric.buildActivity(FullScreenImageViewer::class.java, viewer).setup()
        // The pin opens MainActivity, which shows the coordinates with six decimals: 48.1 becomes
        // 48.100000.
        row(0).imgPin.performClick()
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, map.component!!.className)
        val shown = Robolectric.buildActivity(MainActivity::class.java, map).setup().get()
        assertEquals("48.100000, 11.500000", shown.findViewById<TextView>(R.id.tvDescription).text.toString())

        // The note is stored trimmed, " Level 3 " becoming "Level 3", and the note icon gets a
        // background.
        row(0).imgNote.performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edt_feedback).setText(" Level 3 ")
        dialogButton(R.id.btn_submit)
        await({ stored(2L)!!.note }) { it == "Level 3" }
        row(0) { it.tvNote.text.toString() == "Level 3" && it.imgNote.background != null }
        row(0).imgNote.performClick()
        // Deleting the note and confirming stores an empty string rather than null, and the icon
        // background is removed.
        dialogButton(R.id.imgDelete)
        dialogButton(DialogR.id.button_positive)
        await({ stored(2L)!!.note }) { it == "" }
        row(0) { it.imgNote.background == null }

        // Declining the delete keeps both the row and the list unchanged after 200 ms.
        row(0).imgDelete.performClick()
        dialogButton(DialogR.id.button_negative)
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(2L, stored(2L)?.id)
        assertEquals(2, history.binding.rView.adapter!!.itemCount)
        // Confirming removes the row and shrinks the list to one. Record 2's audio and photo files
        // are deleted, while record 1's audio stays.
        row(0).imgDelete.performClick()
        dialogButton(DialogR.id.button_positive)
        await({ stored(2L) }) { it == null }
        await({ history.binding.rView.adapter!!.itemCount }) { it == 1 }
        await({ exists("1.m4a", "2.m4a", "2.jpg") }) { it == listOf("1.m4a") }
    }

    @Test
    fun recordWithoutLocationOrNoteShowsNoPinNorNoteMarkAndTapSavesNothing() {
        open()
        record(1L)
        val bare = row(0)
        // With no coordinates the pin is hidden and neither a pin mark nor a note mark is drawn;
        // the audio icon still shows.
        assertEquals(View.GONE, bare.imgPin.visibility)
        assertNull(bare.imgPin.background)
        assertNull(bare.imgNote.background)
        assertEquals(View.VISIBLE, bare.imgAudio.visibility)
        // Tapping this row leaves the saved location at its default LatLng and the title
        // uncoloured.
        bare.itemView.performClick()
        assertEquals(LatLng(), PreferenceManager.getInstance(app).savedLocation)
        assertNotEquals(red, row(0).tvTitle.currentTextColor)
    }

    @Test
    fun savedLocationHighlightsItsRowOnOpenWithoutObserverLoop() {
        // A location saved before the screen opens must colour the row with equal coordinates:
        // record 3 at position 1, not record 4. open's bounded looper run catches an observer that
        // keeps reposting itself.
        PreferenceManager.getInstance(app).savedLocation = spot
        open()
        record(3L, spot)
        record(4L, LatLng(1.0, 2.0))
        row(1) { it.tvTitle.currentTextColor == red }
        assertNotEquals(red, row(0).tvTitle.currentTextColor)
    }
}
