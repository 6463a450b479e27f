/*
 * Room data access for the Parking table: single-column updates by id, whole-row insert and
 * update, deletes, and reads both as plain rows and as LiveData that Room refreshes when the table
 * changes. replaceAudio combines a read, a delete and an insert in one transaction.
 */
package com.cydavo.car.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.cydavo.car.audioVisualize.model.Recording
import com.cydavo.car.model.LatLng
import com.cydavo.car.room.entries.Parking

/** Blocking calls: ParkingRepo runs them off the main thread. */
@Dao
abstract class ParkingDao {

    /**
     * latLng is turned into JSON text by Converters.fromLatLng before being bound.
     */
    @Query("UPDATE Parking SET coordinates = :latLng WHERE id = :id")
    abstract fun saveLocation(id: Long, latLng: LatLng)

    @Query("UPDATE Parking SET parkingPhoto = :fileName WHERE id = :id")
    abstract fun savePhoto(id: Long, fileName: String)

    @Query("SELECT * FROM Parking ORDER BY id DESC")
    abstract fun getAllParkings(): LiveData<MutableList<Parking>>

    @Query("DELETE FROM Parking WHERE id = :id")
    abstract fun delete(id: Long)

    @Query("UPDATE Parking SET favourite = :fav WHERE id = :id")
    abstract fun setFavStatus(id: Long, fav: Boolean)

    @Query("SELECT * FROM Parking WHERE id = :id")
    abstract fun getParking(id: Long): Parking?

    @Query("UPDATE Parking SET parkingPhoto = NULL WHERE id = :id")
    abstract fun deletePhoto(id: Long)

    @Query("UPDATE Parking SET recording = NULL WHERE id = :id")
    abstract fun deleteRecording(id: Long)

    /**
     * REPLACE removes any row that already has the same id before inserting, which replaceAudio
     * relies on when the target id is taken.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(parking: Parking)

    @Update
    abstract fun update(parking: Parking)

    /**
     * Removes every row whose recording column is NULL, even rows that have a location, photo or
     * note.
     */
    @Query("DELETE FROM Parking WHERE recording IS NULL")
    abstract fun purgeEmptyRecords()

    @Query("UPDATE Parking SET note = :note WHERE id = :id")
    abstract fun saveNote(id: Long, note: String)

    @Query("SELECT * FROM Parking WHERE id = :id")
    abstract fun observeParking(id: Long): LiveData<Parking?>

    /** Moves the row under oldId to id (replacing any row there) with the new recording. */
    @Transaction
    open fun replaceAudio(oldId: Long, id: Long, recording: Recording) {
        // A missing oldId row ends the call with nothing changed.
        val parking = getParking(oldId) ?: return
        delete(oldId)
        parking.id = id
        parking.recording = recording
        insert(parking)
    }
}
