/*
 * Turns the parking-time alarm broadcast into a high-priority notification with a stop action, and
 * gives other code the matching PendingIntent for scheduling or cancelling that alarm. onReceive
 * makes sure the channel exists on Android 8 and later, then posts the notification under a fixed
 * id. A later alarm therefore replaces the earlier notification instead of adding a second one.
 */
package com.cydavo.car.receiver

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.cydavo.car.R

/** Fires when the parking time ends and posts a notification whose action stops the alarm. */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps its user-set importance, so this can
            // run on every broadcast.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.parking_time_ended), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // Also uses request code 0, but it does not collide with alarmIntent because the target
        // component differs.
        val stopIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, NotificationCancelReceiver::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(context.getString(R.string.parking_time_ended))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .addAction(0, context.getString(R.string.stop_alarm), stopIntent)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val CHANNEL_ID = "parking_time"
        const val NOTIFICATION_ID = 1001

        /** The broadcast the parking-time alarm fires; AlarmManager matches it when cancelling. */
        fun alarmIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, AlarmReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        fun cancelAlarms(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(alarmIntent(context))
        }
    }
}
