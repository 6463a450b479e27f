package com.cydavo.car.audioVisualize.utils

import java.util.Locale

object Utils {

    /**
     * Elapsed seconds as a chronometer shows them, minutes and seconds: 75 gives "01:15".
     */
    @JvmStatic
    fun formatSecondsElapsedForChronometer(seconds: Int): String {
        // Minutes aren't capped, so 3600 gives "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
