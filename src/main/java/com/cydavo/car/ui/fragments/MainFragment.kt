/*
 * onAttach keeps the host activity as the listener, and the click handlers set in onCreateView
 * call it. The fragment itself does no navigation or recording.
 */
package com.cydavo.car.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cydavo.car.databinding.FragmentRecordAudioBinding

/**
 * The home screen: the record button and the parking history link hand over to the hosting
 * activity through ParkingListener.
 */
class MainFragment : Fragment() {

    interface ParkingListener {
        fun voiceMemo()
        fun openParkingHistory()
    }

    private lateinit var listener: ParkingListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement ParkingListener, so
        // only such an activity can attach this fragment.
        listener = context as ParkingListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentRecordAudioBinding.inflate(inflater, container, false)
        binding.imgRecord.setOnClickListener { listener.voiceMemo() }
        binding.textView2.setOnClickListener { listener.openParkingHistory() }
        return binding.root
    }
}
