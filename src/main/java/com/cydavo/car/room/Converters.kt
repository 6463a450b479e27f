/*
 * Room applies these converters through MyDb's TypeConverters annotation to the Parking
 * coordinates and recording columns, pairing each from function with its to function.
 */
package com.cydavo.car.room

import androidx.room.TypeConverter

import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.model.LatLng

import org.json.JSONObject

/** Stores LatLng and Recording as JSON text; null stays NULL (purgeEmptyRecords relies on it). */
class Converters {
    @TypeConverter
    fun fromLatLng(latLng: LatLng?): String? = latLng?.let {
        // Bearing is written as a double and narrowed back to Float in toLatLng.
        JSONObject().put("latitude", it.latitude).put("longitude", it.longitude)
            .put("bearing", it.bearing.toDouble()).toString()
    }

    @TypeConverter
    fun toLatLng(text: String?): LatLng? = text?.let {
        val json = JSONObject(it)
        LatLng(json.getDouble("latitude"), json.getDouble("longitude"), json.getDouble("bearing").toFloat())
    }

    @TypeConverter
    fun fromRecording(recording: Recording?): String? = recording?.let {
        JSONObject().put("path", it.path).put("length", it.length)
            .put("createdTime", it.createdTime).toString()
    }

    @TypeConverter
    fun toRecording(text: String?): Recording? = text?.let {
        // getString and getLong throw JSONException when a key is absent, so the stored text must
        // hold all three fields.
        val json = JSONObject(it)
        Recording(json.getString("path"), json.getLong("length"), json.getLong("createdTime"))
    }
}
