/*
 * Runs one recording session for a single parking record. On first create it inserts a new Parking
 * row keyed by the current time and stores that id in PreferenceManager.recordId. saveLocation,
 * takeNote and the camera result all attach their data through that id. RecordFragment, added
 * once, calls back through RecordActionListener for location, photo and note. RecordViewModel is
 * connected to RecordingService from onStart to onStop, and any Recording passed in the intent is
 * handed to it. When the activity finishes, empty records are purged on a background thread.
 */
package com.cydavo.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.cydavo.car.R
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.audioVisualize.record.view.RecordFragment
import com.cydavo.car.audioVisualize.record.viewmodel.RecordViewModel
import com.cydavo.car.audioVisualize.service.RecordingService
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.generateImageFileName
import com.cydavo.car.helper.getFormatedDateTime
import com.cydavo.car.helper.getdefaultFilesFolder
import com.cydavo.car.helper.showDialog
import com.cydavo.car.helper.showMessege
import com.cydavo.car.helper.showNoteDialog
import com.cydavo.car.helper.uriFromFile
import com.cydavo.car.model.LatLng
import com.cydavo.car.repo.ParkingRepo
import com.cydavo.car.room.entries.Parking
import com.cydavo.car.viewmodel.ParkingViewModel
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.launch

class RecordingActivity : BaseLocationActivity(),
    RecordFragment.RecordActionListener {
    private var parkingViewModel: ParkingViewModel? = null


    private val TAG = "AUDIO_RECORDER_TAG"
    private var recordViewModel: RecordViewModel? = null
    lateinit var preferenceManager: PreferenceManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recording)
        // Keeps the display awake for as long as this activity is in front, so a recording session
        // is not interrupted by the screen timing out.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        preferenceManager = PreferenceManager.getInstance(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recordViewModel = ViewModelProvider(this)[RecordViewModel::class.java]


        this.parkingViewModel = ViewModelProvider(this)[ParkingViewModel::class.java]


        // The extra is present only when start was given a recording with a non-empty path.
        val recording: Recording? = intent.getSerializableExtra(RECORDING) as Recording?
        if (recording != null) {
            recordViewModel?.setRecordingWithFlag(recording)
        }
        // Only the first create opens a new record, so a rotation keeps the same recordId instead
        // of making a second row.
        if (savedInstanceState == null) startNewRecord()
        // Null on first create; after recreation it restores the pending camera file name that
        // onActivityResult still needs.
        saveImageFileName = savedInstanceState?.getString(IMAGE_FILE_NAME)
        val transaction = supportFragmentManager.beginTransaction()
        val recordFragment = RecordFragment.newInstance()

        // A recreated activity gets its fragment back from the saved state, so it is added only on
        // the first create. Allowing state loss lets it be added even when the activity state has
        // already been saved.
        if (savedInstanceState == null) transaction.add(R.id.fragment_container, recordFragment).commitAllowingStateLoss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(IMAGE_FILE_NAME, saveImageFileName)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with disconnectAndStopService in onStop, so the service is connected only while
        // the activity is visible.
        recordViewModel?.connectService(RecordingService.makeIntent(this, true))

    }

    override fun onStop() {
        super.onStop()
        // Any stop, including going to the background, disconnects and stops the recording
        // service.
        recordViewModel?.disconnectAndStopService(Intent(this, RecordingService::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A session closed without a saved recording leaves no row behind; Room needs the purge
        // off the main thread.
        if (isFinishing) parkingViewModel?.let { thread { it.purgeEmptyRecords() } }
    }

    /**
     * A session files everything under a new record: its id becomes PreferenceManager.recordId,
     * and its row, titled with its date, exists before location, photo, note or recording update it.
     */
    private fun startNewRecord() {
        // The millisecond timestamp serves both as the row's primary key and, formatted, as its
        // title.
        val recordId = System.currentTimeMillis()
        preferenceManager.recordId = recordId
        val parkingRepo = ParkingRepo.getInstance(applicationContext)
        // The insert runs in ParkingRepo's own coroutine scope rather than one tied to this
        // activity, so leaving the screen does not cancel it.
        parkingRepo.launch {
            parkingRepo.parkingDao.insert(Parking(id = recordId, title = recordId.getFormatedDateTime()))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate sends android.R.id.home; both that id and R.id.home
        // close the session by finishing.
        if (item.itemId == R.id.home) {
            finish()

            return true
        }
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }


    companion object {

        const val RECORDING = "RECORDING"
        private const val IMAGE_FILE_NAME = "IMAGE_FILE_NAME"
        fun start(context: Context, recording: Recording? = null) {
            val intent = Intent(
                context,
                RecordingActivity::class.java
            )
            // A recording with a null or empty path is dropped, and the session starts as if none
            // had been passed.
            if (recording != null && !recording.path.isNullOrEmpty()) {
                intent.putExtra(RECORDING, recording)
            }

            context.startActivity(intent)
        }
    }

    override fun saveLocation() {
        // mLocation comes from BaseLocationActivity; while there is no fix, only an error dialog
        // is shown and nothing is saved.
        if (mLocation == null) {
            showDialog(
                getString(R.string.gps_not_available),
                getString(R.string.unable_to_access_current_location)
            )
        } else {
            mLocation?.let {
                // The bearing is stored along with latitude and longitude.
                val latLng = LatLng(it.latitude, it.longitude, it.bearing)
                parkingViewModel?.saveLocation(preferenceManager.recordId, latLng)
                showDialog(
                    getString(R.string.success_),
                    getString(R.string.location_saved)
                )

            }
        }

    }

    override fun takePhoto() {
        pickImage()

    }

    /**
     * Pre-fills the note dialog, so a second note starts from the last text entered; it lives only
     * in this field and resets to empty when the activity is recreated.
     */
    var lastNote: String = ""
    override fun takeNote() {
        showNoteDialog(lastNote) { text ->
            lastNote = text
            parkingViewModel?.saveNote(preferenceManager.recordId, text)
            showMessege(getString(R.string.note_added))
        }
    }

    var saveImageFileName: String? = null


    fun pickImage() {
        // The file name is kept in a field, and in the saved state, because the camera result does
        // not carry it; onActivityResult stores this name once the photo succeeds.
        saveImageFileName = generateImageFileName()
        // The camera app writes the photo to this file in the default files folder, through the
        // Uri built by uriFromFile.
        val tempFile = File(getdefaultFilesFolder(), saveImageFileName)
        val imageUri = uriFromFile(tempFile)

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // resolveActivity returns null when no app can take a picture, in which case a message is
        // shown instead.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, CAPTURE_USING_CAMERA)
        } else showMessege(
            getString(R.string.no_app_to_perform_action)
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAPTURE_USING_CAMERA) {
            if (resultCode == RESULT_OK) {
                // On success the generated file name is stored against the current recordId. A
                // cancelled capture leaves the record unchanged and only shows a toast.
                saveImageFileName?.let {parkingViewModel?.updateParkingImage(preferenceManager.recordId, it) }

                showDialog(
                    getString(R.string.success_),
                    getString(R.string.image_saved)
                )

            } else {
                Toast.makeText(
                    this,
                    "Task Cancelled", Toast.LENGTH_SHORT
                ).show()


            }
        }
    }
}
