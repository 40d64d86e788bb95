/*
 * Checks the widget's rules without rendering it: the next bedtime in the user's zone, the readout
 * WidgetDataRepository loads from the log, the sleep outlook bands, and for which drink and how
 * long the "Added" mark shows. The repository test writes to the shared database, so the database
 * is reset after each test.
 */
package com.uc.caffeine.widget

import android.content.Context
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.RecentDrink
import com.uc.caffeine.resetDatabase
import com.uc.caffeine.util.CaffeineCalculator
import com.uc.caffeine.util.calculateNextBedtimeMillis
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun nextBedtimeIsTodaysUntilItHasPassedInTheUsersZone() {
        val settings = UserSettings(sleepTime = LocalTime.of(22, 30), timeZoneId = "Asia/Tokyo")
        val tokyo = ZoneId.of("Asia/Tokyo")
        val evening = ZonedDateTime.of(2026, 3, 10, 21, 0, 0, 0, tokyo)
        // At 21:00 in Tokyo the 22:30 bedtime is still ahead, so today's bedtime is the answer.
        assertEquals(evening.withHour(22).withMinute(30), next(evening, settings))
        val lateNight = evening.withHour(23)
        // At 23:00 today's bedtime has passed, so the answer is 22:30 on the following day.
        assertEquals(ZonedDateTime.of(2026, 3, 11, 22, 30, 0, 0, tokyo), next(lateNight, settings))
    }

    /**
     * Converts to epoch millis for calculateNextBedtimeMillis and back into the same zone, so the
     * results compare as zoned times.
     */
    private fun next(at: ZonedDateTime, settings: UserSettings): ZonedDateTime =
        ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(calculateNextBedtimeMillis(at.toInstant().toEpochMilli(), settings)), at.zone)

    @Test
    fun readoutIsTheLevelNowAndTheLevelProjectedAtBedtime() {
        val now = System.currentTimeMillis()
        val dao = CaffeineDatabase.getDatabase(context).consumptionLogDao()
        val recent = ConsumptionEntry(drinkName = "Cola", caffeineMg = 34, emoji = "", startedAtMillis = now - 3_600_000)
        // Fifty hours back, ten half-lives of five hours: left out of the level.
        val old = ConsumptionEntry(drinkName = "Tea", caffeineMg = 30, emoji = "", startedAtMillis = now - 51 * 3_600_000L)
        runBlocking { dao.logDrink(recent); dao.logDrink(old) }

        val data = runBlocking { WidgetDataRepository(context).load() }
        val halfLife = UserSettings().effectiveHalfLifeMinutes
        // A minute of tolerance covers the gap between reading now and loading.
        assertEquals(calculateNextBedtimeMillis(now, UserSettings()).toDouble(), data.nextBedtimeTimestamp.toDouble(), 60_000.0)
        // Computed from the recent drink alone and matched to 1e-9, so the bedtime figure must
        // leave out the tea from 51 hours ago.
        assertEquals(CaffeineCalculator.calculateLevel(listOf(recent), data.nextBedtimeTimestamp, halfLife), data.bedtimeCaffeine, 1e-9)
        assertEquals(CaffeineCalculator.calculateLevel(listOf(recent), now, halfLife), data.currentCaffeine, 0.05)
    }

    @Test
    fun bedtimeOutlookIsClearUnderTheThresholdAndCautionUpToTwiceIt() {
        // With a 50 mg threshold, 50 still counts as clear, 100 (twice the threshold) as caution,
        // and anything above that, such as 100.5, as disruptive.
        assertEquals(SleepOutlook.Clear, sleepOutlook(50.0, 50.0))
        assertEquals(SleepOutlook.Caution, sleepOutlook(100.0, 50.0))
        assertEquals(SleepOutlook.Disruptive, sleepOutlook(100.5, 50.0))
    }

    @Test
    fun aTappedDrinkShowsAddedOnlyForItselfAndOnlyForFiveMinutes() {
        // The drinks differ only by name, so the Latte check shows that the mark follows the
        // logged drink's key.
        fun drink(name: String) = RecentDrink(name, 63, "", "", 1.0, null, null, null, 0.05, 0, 0)
        val espresso = drink("Espresso")
        val tappedAt = 1_000_000L
        val state = mutablePreferencesOf(
            WidgetStateKeys.LoggedDrinkKey to espresso.widgetKey(),
            WidgetStateKeys.LoggedAtMillis to tappedAt,
        )
        // One second after the tap, the tapped drink is marked.
        assertTrue(isMarkedAdded(state, espresso, tappedAt + 1_000))
        assertFalse(isMarkedAdded(state, drink("Latte"), tappedAt + 1_000))
        // Exactly ADDED_MARK_MILLIS after the tap the mark is gone, so the window ends just before
        // that instant.
        assertFalse(isMarkedAdded(state, espresso, tappedAt + ADDED_MARK_MILLIS))
    }
}
