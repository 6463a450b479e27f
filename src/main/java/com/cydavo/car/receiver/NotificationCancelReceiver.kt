/*
 * Receives a broadcast and, when a Context is supplied, cancels every notification through the
 * cancelAllNotifications helper.
 */
package com.cydavo.car.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cydavo.car.helper.cancelAllNotifications

class NotificationCancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let { it.cancelAllNotifications() }
    }
}
