/*
 * Stores a two-hour reminder interval, sends a boot broadcast to RescheduleReceiver and waits,
 * through the receiver's pending result, for its asynchronous work to finish. It then finds the
 * reminder's repeating alarm, checks its interval and first trigger time, fires it and checks the
 * notification that follows.
 */
package com.uc.caffeine.ui.screens

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.SettingsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult
import org.robolectric.shadows.ShadowBroadcastReceiver
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val twoHours = 2 * 3_600_000L

    @Test
    fun afterBootTheReminderIsScheduledAtTheStoredIntervalAndPostsItsNotification() {
        runBlocking { SettingsRepository(context).setReminderIntervalHours(2) }
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        // Looking the receiver up before the broadcast lets the test reach its pending result
        // afterwards.
        val receiver = shadowOf(context).getReceiversForIntent(boot).single { it is RescheduleReceiver }
        val before = System.currentTimeMillis()
        context.sendBroadcast(boot)
        // Runs the queued main-looper work so the broadcast reaches the receiver.
        shadowOf(Looper.getMainLooper()).idle()
        val result = Shadow.extract<ShadowBroadcastReceiver>(receiver).originalPendingResult
        // Waiting at most 10 seconds on the pending result's future ensures the alarm has been set
        // before it is inspected.
        Shadow.extract<ShadowBroadcastPendingResult>(result).future.get(10, TimeUnit.SECONDS)

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // WorkManager may set alarms of its own; the reminder's is the one for ReminderReceiver.
        val alarm = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.component?.className == ReminderReceiver::class.java.name }
        assertEquals(twoHours, alarm.intervalMs)
        // The first trigger is two hours after scheduling, which happened between before and now.
        assertTrue(alarm.triggerAtMs in before + twoHours..System.currentTimeMillis() + twoHours)

        alarms.fireAlarm(alarm)
        // Idles again so the fired alarm's broadcast is delivered and the notification is posted.
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Had a drink?", shadowOf(notification).contentTitle)
    }
}
