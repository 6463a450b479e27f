/*
 * Room database holding the Parking table, with Converters registered for its LatLng and Recording
 * columns and ParkingDao as its access object.
 */
package com.cydavo.car.room.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.cydavo.car.helper.SingletonHolder
import com.cydavo.car.room.Converters
import com.cydavo.car.room.dao.ParkingDao
import com.cydavo.car.room.entries.Parking

@Database(entities = [Parking::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class MyDb : RoomDatabase() {

    abstract fun parkingDao(): ParkingDao

    /** One database per process: getInstance(context) builds it on first call. */
    companion object : SingletonHolder<MyDb?, Context>({
        /**
         * Using applicationContext keeps the process-wide instance from holding on to the first
         * caller's activity.
         */
        Room.databaseBuilder(it.applicationContext, MyDb::class.java, "parking_db").build()
    })
}
