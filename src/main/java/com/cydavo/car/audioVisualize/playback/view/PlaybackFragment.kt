/*
 * Shows one Recording in a dialog and drives its playback through a PlaybackViewModel scoped to
 * this dialog. The recording travels in the arguments bundle as a Serializable. onCreateView reads
 * it back, hands it to the view model, and the layout binds to the view model's observables.
 */
package com.cydavo.car.audioVisualize.playback.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.cydavo.car.R
import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.audioVisualize.playback.viewmodel.PlaybackViewModel
import com.cydavo.car.databinding.FragmentMediaPlaybackBinding
import com.cydavo.car.helper.showMessege

/**
 * Dialog that plays a recording: fabPlay plays and pauses, the close card dismisses it (and the
 * playback with it).
 */
class PlaybackFragment : DialogFragment() {

    lateinit var binding: FragmentMediaPlaybackBinding

    /** Called on a new instance, as MainMenu does: PlaybackFragment().newInstance(recording). */
    fun newInstance(recording: Recording?): PlaybackFragment {
        // Set the arguments before the dialog is shown. Fragment arguments are kept across
        // recreation, so the recording comes back with the fragment.
        arguments = Bundle().apply { putSerializable(ARG_RECORDING, recording) }
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMediaPlaybackBinding.inflate(inflater, container, false)
        val viewModel = ViewModelProvider(this)[PlaybackViewModel::class.java]
        // getSerializable(String) is deprecated from API 33. A null argument leaves the view model
        // with no path.
        @Suppress("DEPRECATION")
        viewModel.setRecording(arguments?.getSerializable(ARG_RECORDING) as Recording?)
        binding.viewModel = viewModel
        // Runs the pending bindings now so the first frame already reflects the view model.
        binding.executePendingBindings()
        binding.fabPlay.setOnClickListener {
            // togglePlay returns false when the player could not be set up, and the user then gets
            // no_record_found.
            if (!viewModel.togglePlay()) requireContext().showMessege(getString(R.string.no_record_found))
        }
        binding.btnDelete.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        private const val ARG_RECORDING = "recording"
    }
}
