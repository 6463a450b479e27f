/*
 * Exposes parking, location, photo, note and audio-recording operations to the UI by forwarding
 * every call, arguments unchanged, to one ParkingRepo instance. It adds no checks, conversions or
 * state of its own, so the repository's rules decide what happens for each call.
 */
package com.cydavo.car.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.model.LatLng
import com.cydavo.car.repo.ParkingRepo
import com.cydavo.car.room.entries.Parking

class ParkingViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * Fetched through getInstance rather than constructed, and given the Application context
     * rather than an Activity.
     */
    private val parkingRepo = ParkingRepo.getInstance(context)

    fun isTermsAccepted(): Boolean = parkingRepo.isTermsAccepted()

    fun setTermsAccepted(accepted: Boolean) {
        parkingRepo.setTermsAccepted(accepted)
    }

    fun saveLocation(id: Long, latlang: LatLng) {
        parkingRepo.saveLocation(id, latlang)
    }

    fun unParkCar() {
        parkingRepo.unParkCar()
    }

    fun observeParking(id: Long) = parkingRepo.observeParking(id)

    /**
     * Reads the repository's carParked property directly instead of calling a method.
     */
    fun isParkingSaved() = parkingRepo.carParked

    fun getSavedLocation(): LatLng? = parkingRepo.getSavedLocation()


    fun updateParkingImage(id: Long, fileName: String) {
        parkingRepo.updateParkingImage(id, fileName)
    }

    fun getParkings() = parkingRepo.getParkings()

    fun setFavStatus(id: Long, fav: Boolean) {
        parkingRepo.setFavStatus(id, fav)
    }

    fun getParking(id: Long) = parkingRepo.getParking(id)
    /**
     * Passes only the location, with no record id, unlike saveLocation.
     */
    fun saveLocationWithoutHistory(latlang: LatLng) {
        parkingRepo.saveLocationWithoutHistory(latlang)
    }

    fun deleteParking(parking: Parking?) {
        parkingRepo.deleteParking(parking)
    }

    fun deletePhoto(parking: Parking?) {
        parkingRepo.deletePhoto(parking)
    }

    /**
     * Forwards to removeRecording, so its name differs from the repository method it calls.
     */
    fun deleteRecording(parking: Parking?) {
        parkingRepo.removeRecording(parking)
    }

    fun saveRecording(recordId: Long, recording: Recording) {
        parkingRepo.saveRecording(recordId, recording)
    }
    fun removeParkingEndTime(parking: Parking){
        parkingRepo.removeParkingEndTime(parking)
    }

    fun purgeEmptyRecords() {
        parkingRepo.purgeEmptyRecords()
    }

    fun saveNote(recordId: Long, note: String) {
        parkingRepo.saveNote(recordId,note)
    }
    /**
     * Passes oldId and id through in that order, and the repository decides what each one refers
     * to.
     */
    fun replaceAudio(oldId: Long, id: Long, recording: Recording) {
        parkingRepo.replaceAudio(oldId,id,recording)
    }
}
