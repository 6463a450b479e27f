/*
 * Holds the parked-car state and parking history behind one shared instance. The current location
 * and the terms flag live in PreferenceManager, while history rows, photos, notes, favourites and
 * recordings go through ParkingDao. Most writes run in coroutines on Dispatchers.IO and return
 * before the write finishes, but getParking, getParkings, purgeEmptyRecords and observeParking run
 * on the caller's thread. carParked is posted by saveLocation, saveLocationWithoutHistory,
 * unParkCar and getSavedLocation, and the init block seeds it from the stored location.
 */
package com.cydavo.car.repo

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.helper.PreferenceManager
import com.cydavo.car.helper.SingletonHolder
import com.cydavo.car.helper.deleteRecordingFile
import com.cydavo.car.helper.deletFileUsingName
import com.cydavo.car.model.LatLng
import com.cydavo.car.receiver.AlarmReceiver
import com.cydavo.car.room.dao.ParkingDao
import com.cydavo.car.room.database.MyDb
import com.cydavo.car.room.entries.Parking

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ParkingRepo private constructor(val context: Context) : CoroutineScope {

    /**
     * The constructor is private, so callers get the instance through this companion, a
     * SingletonHolder keyed by a Context.
     */
    companion object : SingletonHolder<ParkingRepo, Context>(::ParkingRepo)

    val carParked = MutableLiveData(false)
    val preferenceManager = PreferenceManager.getInstance(context)
    val parkingDao: ParkingDao

    /**
     * Every launch here runs on the IO dispatcher, and the scope has no Job, so nothing cancels
     * these coroutines as a group.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    init {
        parkingDao = MyDb.getInstance(context.applicationContext)!!.parkingDao()
        // This call reads preferenceManager, which is already set because property initializers
        // run in declaration order before init.
        getSavedLocation()
    }

    fun saveLocation(id: Long, latlang: LatLng) {
        // Observers can see true before the row below is written, since the DAO call is queued on
        // IO.
        carParked.postValue(true)
        launch {
            parkingDao.saveLocation(id, latlang)
        }
    }

    /**
     * Writes only the preferences, so no history row is created.
     */
    fun saveLocationWithoutHistory(latlang: LatLng) {
        carParked.postValue(true)
        preferenceManager.setSavedLocation(latlang)
    }

    fun getSavedLocation(): LatLng? {
        val latLang = preferenceManager.getSavedLocation()
        // A latitude of 0.0 marks the "not parked" location stored by unParkCar
        carParked.postValue(latLang?.latitude != 0.0)
        return latLang
    }

    fun isTermsAccepted() = preferenceManager.isTermsAccepted()

    fun setTermsAccepted(accepted: Boolean) = preferenceManager.setTermsAccepted(accepted)

    fun unParkCar() {
        carParked.postValue(false)
        preferenceManager.setSavedLocation(LatLng())
    }

    fun updateParkingImage(id: Long, fileName: String) {
        launch {
            parkingDao.savePhoto(id, fileName)
        }
    }

    fun getParkings() = parkingDao.getAllParkings()

    fun deleteParking(parking: Parking?) {
        launch {
            // A null parking does nothing; the file names come from the passed object, and the
            // files are removed after the row is deleted.
            parking?.let {
                parkingDao.delete(it.id)
                context.deletFileUsingName(it.parkingPhoto)
                it.recording.deleteRecordingFile()
            }
        }
    }

    fun setFavStatus(id: Long, fav: Boolean) {
        launch {
            parkingDao.setFavStatus(id, fav)
        }
    }

    fun getParking(id: Long): Parking? = parkingDao.getParking(id)

    fun deletePhoto(parking: Parking?) {
        launch {
            parking?.let {
                parkingDao.deletePhoto(it.id)
                context.deletFileUsingName(it.parkingPhoto)
            }
        }
    }

    fun removeRecording(parking: Parking?) {
        launch {
            parking?.let {
                parkingDao.deleteRecording(it.id)
                it.recording.deleteRecordingFile()
            }
        }
    }

    fun saveRecording(recordId: Long, recording: Recording) {
        launch {
            // This synchronous read is safe here because it runs on IO; with no row, a fresh
            // Parking takes recordId.
            val parking = getParking(recordId) ?: Parking()
            parking.id = recordId
            parking.recording = recording
            parkingDao.insert(parking)
        }
    }

    fun cancelAlarms() {
        AlarmReceiver.cancelAlarms(context)
    }

    fun removeParkingEndTime(parking: Parking) {
        // Alarms are cancelled at once on the caller's thread, before the coroutine clears the end
        // time and updates the row.
        cancelAlarms()
        launch {
            parking.parkingEndTime = null
            parkingDao.update(parking)
        }
    }

    fun purgeEmptyRecords() {
        parkingDao.purgeEmptyRecords()
    }

    fun saveNote(id: Long, note: String) {
        launch {
            parkingDao.saveNote(id, note)
        }
    }

    fun observeParking(id: Long) = parkingDao.observeParking(id)

    fun replaceAudio(oldId: Long, id: Long, recording: Recording) {
        launch { parkingDao.replaceAudio(oldId, id, recording) }
    }
}
