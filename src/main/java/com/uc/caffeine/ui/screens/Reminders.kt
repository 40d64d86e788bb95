/*
 * Schedules a repeating reminder alarm and posts its notification when the alarm fires. Scheduling
 * always cancels the existing broadcast before setting a new one, so at most one reminder alarm
 * exists. Cancel and set both use the PendingIntent built by reminderIntent. ReminderReceiver
 * builds the notification. RescheduleReceiver hands off to rescheduleFromSettings on an IO
 * coroutine.
 */
package com.uc.caffeine.ui.screens

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.uc.caffeine.R
import com.uc.caffeine.data.UserSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * One hour in milliseconds, 3,600,000. The Long type makes hours times this value a Long product,
 * so large hour counts do not overflow Int.
 */
private const val HOUR_MILLIS = 60 * 60 * 1000L

/**
 * Request code 0 and an identical intent give the same PendingIntent on every call, which is what
 * lets cancel remove the alarm set earlier.
 */
private fun reminderIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
    context, 0, Intent(context, ReminderReceiver::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
)

/** Sets the logging reminder to repeat every [intervalHours], the first one that far ahead; 0 turns it off. */
fun scheduleAllFromSettings(context: Context, settings: UserSettings, intervalHours: Int) {
    val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val intent = reminderIntent(context)
    alarms.cancel(intent)
    // Zero or a negative interval stops right after the cancel, leaving no reminder.
    if (intervalHours <= 0) return
    val interval = intervalHours * HOUR_MILLIS
    // Inexact repeating lets the system batch alarms, so a reminder can come later than the
    // interval. With 3 hours, the first is due about 10,800,000 ms from now.
    alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, intent)
}

/** Posts the reminder to log drinks. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists leaves its settings in place, so doing this on
        // every alarm is allowed.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT)
        )
        // If the package has no launch intent, open is null and the notification has no tap
        // action.
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE) }
        // The fixed id makes a new reminder replace one still showing instead of stacking.
        manager.notify(
            NOTIFICATION_ID,
            NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
        )
    }

    companion object {
        const val CHANNEL = "reminders"
        const val NOTIFICATION_ID = 1
    }
}

/** Sets the reminders again after a boot or an app update, which clear alarms. */
class RescheduleReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // goAsync keeps the broadcast alive after onReceive returns. The pending result goes to
        // rescheduleFromSettings along with the application context, which outlives this call.
        val result = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { rescheduleFromSettings(context.applicationContext, result) }
    }
}
