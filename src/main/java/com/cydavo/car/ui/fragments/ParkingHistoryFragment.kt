/*
 * Shows the saved parking records as a list above an ad banner, and sends each row action to the
 * view model or to another screen. When the view is created, the binding and adapter are built
 * first. Then a view model scoped to base is fetched, and its parkings list and parking-saved flag
 * are observed for the view's lifetime. The adapter calls back into this fragment to save a
 * location, toggle a favourite, delete after a confirmation sheet, edit a note, share, open images
 * or maps, or play audio. Audio playback goes through a host listener that is set on attach and
 * cleared on detach.
 */
package com.cydavo.car.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.currencyc.app.base.BaseFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.cydavo.car.R
import com.cydavo.car.databinding.FragmentParkingHistoryBinding
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.shareData
import com.cydavo.car.helper.showNoteDialog
import com.cydavo.car.model.LatLng
import com.cydavo.car.room.entries.Parking
import com.cydavo.car.ui.FullScreenImageViewer
import com.cydavo.car.ui.MainActivity
import com.cydavo.car.ui.adapter.ParkingHistoryAdapter
import com.cydavo.car.viewmodel.ParkingViewModel
import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog

class ParkingHistoryFragment : BaseFragment(), ParkingHistoryAdapter.OnItemClickListener {

    lateinit var binding: FragmentParkingHistoryBinding
    var parkingViewModel: ParkingViewModel? = null
    var adapter: ParkingHistoryAdapter? = null
    /**
     * Stays null while the host does not implement the interface, so audio taps then do nothing.
     */
    var listener: RecordingPlayListner? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_parking_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setUpRecyclerView and loadBanner, which both use binding.
        binding = FragmentParkingHistoryBinding.bind(view)
        // The adapter must exist before observeParkingHistory; otherwise the first list would be
        // dropped by the null-safe submit.
        setUpRecyclerView()
        // When base is null no view model is created, so every later parkingViewModel call does
        // nothing and the list stays empty.
        base?.run {
            parkingViewModel = ViewModelProvider(this).get(ParkingViewModel::class.java)
            observeParkingHistory()
        }

        loadBanner()

        // The adapter's saved location is cleared whenever no parking is saved, so rows do not
        // keep showing a stale highlight. The location is read from the preferences, as the view
        // model's getSavedLocation() posts isParkingSaved again and would rerun this observer.
        parkingViewModel?.isParkingSaved()?.observe(viewLifecycleOwner) { parking ->
            if (parking)
            adapter?.savedLocation = PreferenceManager.getInstance(requireContext()).savedLocation
            else adapter?.savedLocation = null
        }

    }

    private fun loadBanner() {

        val adRequest: AdRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)

        binding.adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.i("admob", "onAdOpened")
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.i("admob", "onAdClosed")
            }
        }
    }

    /**
     * On each emission the empty placeholder is updated first, then the rows are resubmitted.
     */
    private fun observeParkingHistory() {
        parkingViewModel?.getParkings()?.observe(viewLifecycleOwner, Observer {
            isEmptyList(it)
            // Submitting null first empties the adapter, so the next call starts from no rows
            // instead of comparing against the previous contents.
            adapter?.submitList(null)
            adapter?.submitList(it)
        })
    }

    /**
     * Null and empty lists are treated alike; for example, an empty list makes llEmpty VISIBLE,
     * and a list of three makes it GONE.
     */
    private fun isEmptyList(parkings: MutableList<Parking>?) {
        if (parkings.isNullOrEmpty()) {
            binding.llEmpty.visibility = View.VISIBLE
        } else {
            binding.llEmpty.visibility = View.GONE
        }
    }

    private fun setUpRecyclerView() {
        // base!! throws if the fragment has no base when its view is created.
        adapter = ParkingHistoryAdapter(base!!, this)
        val linearLayoutManager = LinearLayoutManager(base)
        binding.rView.layoutManager = linearLayoutManager
        // Tells the list that its own size does not change with the adapter's content.
        binding.rView.setHasFixedSize(true)
        binding.rView.requestDisallowInterceptTouchEvent(true)
        binding.rView.adapter = adapter
    }

    /**
     * Rows without coordinates are ignored. Otherwise the coordinates go to
     * saveLocationWithoutHistory and every row is redrawn.
     */
    override fun OnItemClicked(parking: Parking) {
        parking?.let { items ->
            items.coordinates?.let {
                parkingViewModel?.saveLocationWithoutHistory(it)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun OnFavStatusChanged(id: Long, isFavourite: Boolean) {
        parkingViewModel?.setFavStatus(id, isFavourite)
    }

    override fun onImageClicked(parking: Parking) {
        base?.let { FullScreenImageViewer.start(it, parking) }
    }

    /**
     * A null position opens nothing.
     */
    override fun onMapClicked(latLng: LatLng?) {
        base?.let { if (latLng != null) MainActivity.start(it, latLng) }
    }

    override fun onItemDelete(parking: Parking) {
        confirmDelete(parking)
    }

    /**
     * The item is deleted only from the Okay button, after the sheet is dismissed. Cancel or a
     * cancelling tap outside deletes nothing, and a null parking is never deleted.
     */
    fun confirmDelete(parking: Parking?) {
        BottomSheetMaterialDialog.Builder(base!!)
            .setTitle("Delete?")
            .setMessage("Delete Selected Item?")
            .setCancelable(true)
            .setPositiveButton(
                "Okay", R.drawable.ic_done
            ) { dialogInterface, which ->
                dialogInterface.dismiss()
                parking?.let { parkingViewModel?.deleteParking(it) }
            }
            .setNegativeButton(
                "Cancel", R.drawable.ic_close
            ) { dialogInterface, which -> dialogInterface.dismiss() }
            .build().show()
    }

    /**
     * Playback is handed to the host listener, and nothing plays when that listener is null.
     */
    override fun onPlayAudioNote(parking: Parking) {
        parking?.let {
            listener?.playRecording(it)
        }
    }

    override fun share(parking: Parking) {
        base?.run { shareData(parking) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast leaves the listener null instead of throwing when the context does not
        // implement the interface.
        listener = context as? RecordingPlayListner
    }

    /**
     * The older Activity overload is also handled and assigns the same listener.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        listener = activity as? RecordingPlayListner
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * A null note opens as empty text, and the text the dialog returns is saved against the
     * parking's id.
     */
    override fun openNote(parking: Parking) {
        requireActivity().showNoteDialog(
            parking.note ?: ""
        ) { parkingViewModel?.saveNote(parking.id, it) }

    }

    override fun onResume() {
        super.onResume()
    }



    /**
     * Implemented by the host to receive the parking whose audio note should play.
     */
    interface RecordingPlayListner {
        fun playRecording(audio: Parking)
    }

}
