/*
 * Shows Parking records in a RecyclerView, one parking_row per record, and passes each row's taps
 * to the OnItemClickListener given by the caller. Items are diffed with DIFF_CALLBACK, and binding
 * reads currentList by position. When savedLocation is set, a row whose coordinates equal it gets
 * a red title. Because holders are reused, each bind resets the views it may change before setting
 * their state.
 */
package com.cydavo.car.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydavo.car.R
import com.cydavo.car.helper.exists
import com.cydavo.car.helper.getUriFromName
import com.cydavo.car.model.LatLng
import com.cydavo.car.room.entries.Parking

class ParkingHistoryAdapter(var context: Context, private val listener: OnItemClickListener) :
    ListAdapter<Parking, ParkingHistoryAdapter.MyViewHolder>(DIFF_CALLBACK) {

    /**
     * Compared by latitude, longitude and bearing in onBindViewHolder; assigning it does not
     * rebind rows by itself.
     */
    var savedLocation: LatLng? = null

    inner class MyViewHolder(var main: View) : RecyclerView.ViewHolder(main) {
        var tvTitle: TextView
        var tvNote: TextView
        var chkFav: ToggleButton
        var imgParking: ImageView
        var imgPin: ImageView
        var imgDelete: ImageView
        var imgAudio: ImageView
        var imgShare: ImageView
        var imgNote:ImageView

        init {
            tvTitle = main.findViewById(R.id.tvTitle)
            tvNote = main.findViewById(R.id.tvNote)
            chkFav = main.findViewById(R.id.chkFav)
            imgParking = main.findViewById(R.id.imgParking)
            imgPin = main.findViewById(R.id.imgPin)
            imgDelete = main.findViewById(R.id.imgDelete)
            imgAudio = main.findViewById(R.id.imgAudio)
            imgShare = main.findViewById(R.id.imgShare)
            imgNote=main.findViewById(R.id.imgNote)
        }
    }

    override fun getItemId(adapterPosition: Int): Long {
        return currentList[adapterPosition].id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.parking_row, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val parking = currentList[position]

        holder.tvTitle.text = parking.title
        holder.tvNote.text = parking.note
        holder.chkFav.isChecked = parking.favourite
        holder.itemView.setOnClickListener {
            listener.OnItemClicked(
                parking
            )
        }
        holder.chkFav.setOnClickListener {
            // isChecked is read inside the click, so it reports the state after the toggle
            // flipped.
            listener.OnFavStatusChanged(parking.id, holder.chkFav.isChecked)
        }
        // Hidden first so a reused holder does not keep an earlier record's photo; it is shown
        // again below only when parkingPhoto is set.
        holder.imgParking.visibility = View.GONE
        // Both values must be non-zero: latitude 48.1 with longitude 0.0 hides the pin.
        holder.imgPin.visibility =
            if (parking.coordinates != null && parking.coordinates!!.longitude != 0.0 && parking.coordinates!!.latitude != 0.0) View.VISIBLE else View.GONE
        holder.imgPin.setOnClickListener {
            if (parking != null && parking.coordinates != null)
                listener.onMapClicked(parking.coordinates)
        }

        holder.imgParking.setOnClickListener {
            if (parking != null && parking.parkingPhoto != null) listener.onImageClicked(parking)
        }
        holder.imgDelete.setOnClickListener { listener.onItemDelete(parking) }

        if (parking.parkingPhoto != null) {
            Glide.with(context).load(context.getUriFromName(parking.parkingPhoto!!))
                .into(holder.imgParking)
            holder.imgParking.visibility = View.VISIBLE
        }

        // Reset on every bind because a reused holder may still be red from an earlier match.
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.day_night_foreground))
        // When coordinates is null, each right-hand side is null and never equals a Double, so the
        // row keeps the normal colour. All three values must match exactly, so the same spot with
        // a different bearing stays uncoloured.
        if (savedLocation != null && savedLocation!!.latitude == parking.coordinates?.latitude
            && savedLocation!!.longitude == parking.coordinates?.longitude
            && savedLocation!!.bearing == parking.coordinates?.bearing
        ) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.red))
        }

        if (parking.recording.exists()) holder.imgAudio.visibility = View.VISIBLE
        else holder.imgAudio.visibility = View.GONE

        holder.imgShare.setOnClickListener { view ->
            listener.share(parking)
        }

        // A null or empty note counts as no note.
        if (!parking.note.isNullOrEmpty()) {
            holder.imgNote.setBackgroundResource(R.drawable.line)
            holder.imgNote.setPadding(0, 0, 0, holder.imgAudio.paddingBottom)
        } else {
            holder.imgNote.background = null
            holder.imgNote.setPadding(0, 0, 0, 0)
        }

        // A record without coordinates takes the else branch, like a latitude of 0.0.
        if ((parking.coordinates?.latitude ?: 0.0) != 0.0) {
            // This checks latitude only, unlike imgPin's visibility: latitude 48.1 with longitude
            // 0.0 gets the line background while the pin stays hidden.
            holder.imgPin.setBackgroundResource(R.drawable.line)
            holder.imgPin.setPadding(0, 0, 0, holder.imgAudio.paddingBottom)
        } else {
            holder.imgPin.background = null
            holder.imgPin.setPadding(0, 0, 0, 0)
        }

        holder.imgNote.setOnClickListener {
            listener.openNote(parking)
        }

        holder.imgAudio.setOnClickListener { view: View? ->
            listener.onPlayAudioNote(parking)
        }

    }

    /**
     * Most callbacks receive the bound Parking. OnFavStatusChanged gets its id and the toggle's
     * new state, and onMapClicked gets its coordinates. openNote has an empty default, so
     * implementers may omit it.
     */
    interface OnItemClickListener {
        fun OnItemClicked(parking: Parking)
        fun OnFavStatusChanged(id: Long, fav: Boolean)
        fun onItemDelete(parking: Parking)
        fun onMapClicked(latLng: LatLng?)
        fun onImageClicked(parking: Parking)
        fun share(parking: Parking)
        fun onPlayAudioNote(parking: Parking)
        fun openNote(parking: Parking){}
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<Parking> =
            object : DiffUtil.ItemCallback<Parking>() {
                override fun areItemsTheSame(oldItem: Parking, newItem: Parking): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(oldItem: Parking, newItem: Parking): Boolean {
                    // Rows with the same id count as unchanged while their favourite flags are
                    // equal, so a change to title, note or photo alone does not rebind the row.
                    return (oldItem.favourite == newItem.favourite)
                }
            }
    }
}
