/*
 * Wires the record screen's views to two activity-scoped view models: RecordViewModel for the take
 * itself and ParkingViewModel for what is stored under the current record id. Clicks start and
 * stop takes, open PlaybackFragment, save or replace the audio, delete or share the file, and
 * forward location, photo and note requests to the hosting activity. The remaining-time labels
 * follow secondsElapsed through a property callback. The take length, level bar and filed icons
 * follow LiveData tied to the view's lifecycle.
 */
package com.cydavo.car.audioVisualize.record.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cydavo.car.R
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.audioVisualize.playback.view.PlaybackFragment
import com.cydavo.car.audioVisualize.record.viewmodel.RecordViewModel
import com.cydavo.car.audioVisualize.utils.Utils
import com.cydavo.car.databinding.FragmentRecordBinding
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.getFormatedDateTime
import com.cydavo.car.helper.getUriForFilePath
import com.cydavo.car.helper.shareFileUsingUri
import com.cydavo.car.helper.showMessege
import com.cydavo.car.viewmodel.ParkingViewModel
import java.io.File

/**
 * The record screen of a session: records, plays, saves, deletes and shares the take, and passes
 * location, photo and note to the host. Everything is filed under PreferenceManager.recordId.
 */
class RecordFragment : Fragment() {

    interface RecordActionListener {
        fun saveLocation()
        fun takePhoto()
        fun takeNote()
    }

    lateinit var binding: FragmentRecordBinding
    private lateinit var viewModel: RecordViewModel
    private lateinit var parkingViewModel: ParkingViewModel
    /**
     * Null when the host activity does not implement RecordActionListener; the location, photo and
     * note buttons then do nothing.
     */
    private var listener: RecordActionListener? = null
    /**
     * Read from PreferenceManager in onViewCreated; it is 0 until then.
     */
    private var recordId = 0L

    /**
     * ObservableInt notifies only when its value changes, so this fires about once a second during
     * a take, even though the service ticks more often.
     */
    private val timeCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = showTimeRemaining()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? RecordActionListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentRecordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models belong to the activity, so a take and its state outlive this fragment's
        // view and are shared with the host.
        viewModel = ViewModelProvider(requireActivity())[RecordViewModel::class.java]
        parkingViewModel = ViewModelProvider(requireActivity())[ParkingViewModel::class.java]
        recordId = PreferenceManager.getInstance(requireContext()).recordId
        binding.viewModel = viewModel
        binding.executePendingBindings()
        binding.tvTimeStamp.text = recordId.getFormatedDateTime()
        viewModel.secondsElapsed.addOnPropertyChangedCallback(timeCallback)
        // Runs once now so the labels are right before any tick arrives. With 0 seconds elapsed
        // and no purchase, that shows 30 seconds as "00:30".
        showTimeRemaining()

        viewModel.level.observe(viewLifecycleOwner) { binding.audioView.level = it ?: 0f }
        viewModel.recording.observe(viewLifecycleOwner) {
            // length is in milliseconds: a 75400 ms take gives 75 seconds, shown as "01:15". With
            // no take the view shows "00:00".
            binding.tvRecordLength.text =
                Utils.formatSecondsElapsedForChronometer(((it?.length ?: 0L) / 1000).toInt())
        }
        parkingViewModel.observeParking(recordId).observe(viewLifecycleOwner) { parking ->
            binding.imgLocation.showFiled(parking?.coordinates != null, R.drawable.ic_pin)
            binding.imgPhoto.showFiled(parking?.parkingPhoto != null, android.R.drawable.ic_menu_camera)
            binding.imgNote.showFiled(!parking?.note.isNullOrEmpty(), android.R.drawable.ic_menu_edit)
        }

        binding.btnRecord.setOnClickListener {
            // The same button starts and stops. A false start shows the permission message, but
            // startRecording also returns false when the service is not yet connected.
            if (viewModel.isRecording.get()) viewModel.stopRecording()
            else if (!viewModel.startRecording()) showMessage(R.string.toast_permissions_denied)
        }
        binding.btnSaveLocation.setOnClickListener { listener?.saveLocation() }
        binding.btnPhoto.setOnClickListener { listener?.takePhoto() }
        binding.btnTakeNote.setOnClickListener { listener?.takeNote() }
        binding.btnPlay.setOnClickListener {
            withTake { PlaybackFragment().newInstance(it).show(parentFragmentManager, "dialog_playback") }
        }
        binding.btnSave.setOnClickListener {
            withTake {
                // A take opened from an existing record passes replaceAudio both the id of the
                // record that held it and the current recordId. Otherwise the take is saved under
                // recordId.
                if (viewModel.isExistingRecording) {
                    parkingViewModel.replaceAudio(viewModel.existingRecordId, recordId, it)
                } else {
                    parkingViewModel.saveRecording(recordId, it)
                }
                showMessage(R.string.toast_recording_saved)
            }
        }
        binding.btnDelete.setOnClickListener { viewModel.deleteTake() }
        binding.btnShare.setOnClickListener {
            withTake {
                val context = requireContext()
                context.shareFileUsingUri(context.getUriForFilePath(it.path)!!, File(it.path).name)
            }
        }
    }

    /** Runs the action on the finished take, or says there is none. */
    private fun withTake(action: (Recording) -> Unit) {
        val take = viewModel.recording.value
        // While a take is running there is no finished take to act on, so the user gets the same
        // message as when no take exists.
        if (take == null || viewModel.isRecording.get()) showMessage(R.string.no_record_found)
        else action(take)
    }

    /** time_remaining counts down the free length; with the limit lifted both views are hidden. */
    private fun showTimeRemaining() {
        // For example, 12 seconds elapsed without the purchase leaves 18, shown as "00:18". A null
        // result hides both views, and 0 is formatted only so the text is not left stale.
        val remaining = viewModel.secondsRemaining()
        val visibility = if (remaining == null) View.GONE else View.VISIBLE
        binding.tvLabelRemain.visibility = visibility
        binding.timeRemaining.visibility = visibility
        binding.timeRemaining.text = Utils.formatSecondsElapsedForChronometer(remaining ?: 0)
    }

    /** Shows ic_done on an action whose item is already filed for the record. */
    private fun ImageView.showFiled(filed: Boolean, icon: Int) =
        setImageResource(if (filed) R.drawable.ic_done else icon)

    private fun showMessage(id: Int) = requireContext().showMessege(getString(id))

    override fun onDestroyView() {
        // The view model outlives the view, so the callback must be removed here. Left in place,
        // it would keep updating a destroyed binding and keep this fragment reachable.
        viewModel.secondsElapsed.removeOnPropertyChangedCallback(timeCallback)
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = RecordFragment()
    }
}
