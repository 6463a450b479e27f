package com.cydavo.car

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.cydavo.car.helper.SingletonHolder
import com.cydavo.car.repo.ParkingRepo
import com.cydavo.car.room.database.MyDb

/**
 * ParkingRepo and MyDb, AndroidViewModelFactory's Application and FileProvider's roots are
 * process-wide, but Robolectric makes a new Application (files, preferences, database) per test:
 * each test that builds the app's screens or view models drops the last test's first.
 */
fun resetAppState() {
    // Each holder's private instance is cleared by reflection. A held MyDb is closed first, so the
    // next test opens its own.
    listOf<SingletonHolder<*, *>>(ParkingRepo, MyDb).forEach {
        val field = SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(it) as? MyDb)?.close()
        field.set(it, null)
    }
    // Cleared so the factory is rebuilt with the current test's Application.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}
