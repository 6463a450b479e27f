package com.cydavo.car.room.entries

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.model.LatLng

import java.io.Serializable

/** One parking record; parkingPhoto is a file name in Context.getdefaultFilesFolder(). */
@Entity
data class Parking(
    @PrimaryKey var id: Long = 0L,
    var title: String = "",
    var note: String? = null,
    var favourite: Boolean = false,
    var coordinates: LatLng? = null,
    var parkingPhoto: String? = null,
    var recording: Recording? = null,
    var parkingEndTime: Long? = null
) : Serializable
