/*
 * Tests the caffeine model: absorption and half-life decay of a dose, the first minute a level
 * drops under a target, the chart data built for one drink, and daily history grouped in the
 * user's zone. Entries come from the coffee helper, which starts them at a fixed instant off the
 * quarter-hour grid so that any snapping to the grid shows. The history test idles the main looper
 * until the view model's flow has filled.
 */
package com.uc.caffeine.util

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.HealthConnectManager
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.screens.computeConsumptionDetail
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln

@RunWith(RobolectricTestRunner::class)
class CaffeineModelTest {
    private val minute = 60_000L
    private val start = 1_700_000_000_000L // 13 min 20 s past a quarter hour
    /**
     * Defaults to 100 mg taken over one minute at an absorption rate of 0.05 per minute, beginning
     * at start.
     */
    private fun coffee(mg: Int = 100, duration: Int = 1, rate: Double = 0.05, at: Long = start) =
        ConsumptionEntry(drinkName = "Coffee", caffeineMg = mg, emoji = "☕", absorptionRate = rate, startedAtMillis = at, durationMinutes = duration)

    @Test
    fun doseIsAbsorbedThenHalvedEachHalfLife() {
        // A time before the dose began contributes nothing.
        assertEquals(0.0, CaffeineCalculator.calculateDecayedAmount(100.0, start, start - 1, 0.05, 300.0), 0.0)
        // Almost instant absorption: what is left after one half-life is half the dose.
        assertEquals(50.0, CaffeineCalculator.calculateDecayedAmount(100.0, start, start + 300 * minute, 50.0, 300.0), 0.01)
        // A single dose peaks at ln(ka/ke)/(ka-ke) minutes.
        val ke = ln(2.0) / 300.0
        // With ke = ln 2 / 300 ≈ 0.00231 and ka = 0.05, the peak falls at ln(21.6) / 0.0477 ≈ 64.5
        // minutes after the start; a minute of tolerance covers rounding to whole minutes.
        val peakMinutes = ln(0.05 / ke) / (0.05 - ke)
        assertEquals((start + Math.round(peakMinutes) * minute).toDouble(), CaffeineCalculator.calculatePeakTime(coffee(), 300.0).toDouble(), minute.toDouble())
        // Spreading the same caffeine over 30 minutes gives the same total once all of it is absorbed.
        val later = start + 24 * 60 * minute
        // A day later both drinks are fully absorbed, so what is left of each agrees within 0.5
        // mg.
        assertEquals(
            CaffeineCalculator.calculateEntryContribution(coffee(), later, 300.0),
            CaffeineCalculator.calculateEntryContribution(coffee(duration = 30), later, 300.0), 0.5,
        )
    }

    @Test
    fun levelIsPredictedToFallUnderTheTargetAtTheFirstMinuteItDoes() {
        // 100 mg at the start and 60 mg two hours later, so the level climbs again before it
        // falls.
        val entries = listOf(coffee(), coffee(mg = 60, at = start + 120 * minute))
        // Searches from start, with a 300 minute half-life, for the first minute at or under 50
        // mg.
        val at = CaffeineCalculator.predictTimeUntilLevel(entries, start, 300.0, 50.0)!!
        assertTrue(CaffeineCalculator.calculateLevel(entries, at, 300.0) <= 50.0)
        assertTrue(CaffeineCalculator.calculateLevel(entries, at - minute, 300.0) > 50.0)
        // With a 300,000 minute half-life the test expects no such minute, so the result is null.
        assertNull(CaffeineCalculator.predictTimeUntilLevel(entries, start, 300_000.0, 50.0))
    }

    @Test
    fun curveRunsOnTheQuarterHourGridFromTheStartPastTheProjectedEnd() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val model = CaffeineViewModel(
            context, Room.inMemoryDatabaseBuilder(context, CaffeineDatabase::class.java).build(),
            SettingsRepository(context), HealthConnectManager(context),
        )
        // 95 mg spread over 10 minutes, with the chart's "now" one hour after the start.
        val entry = coffee(mg = 95, duration = 10)
        val detail = computeConsumptionDetail(model, entry, start + 60 * minute)
        val points = detail.points
        // The curve begins at start floored to the quarter hour, which is 13 min 20 s earlier.
        assertEquals(start - start % (15 * minute), points.first().timestampMillis)
        assertTrue(points.zipWithNext().all { (a, b) -> b.timestampMillis - a.timestampMillis == 15 * minute })
        assertEquals(0.0, points.first().levelMg, 0.0)
        assertEquals(0.0, points.last().levelMg, 0.0)
        // Without a target the default one applies; the last point must fall at or up to two grid
        // steps after that projection.
        val projected = CaffeineCalculator.predictTimeUntilLevel(listOf(entry), detail.peakTimeMillis, 300.0)!!
        assertTrue(points.last().timestampMillis >= projected && points.last().timestampMillis - projected <= 30 * minute)
        // The marked peak point is the grid point closest to the computed peak time.
        val nearest = points.indices.minBy { abs(points[it].timestampMillis - detail.peakTimeMillis) }
        assertEquals(nearest, detail.peakPointIndex)
        assertEquals(CaffeineCalculator.calculateEntryContribution(entry, detail.peakTimeMillis, 300.0), detail.peakCaffeineMg, 1e-9)
        // Now is 60 min plus 13 min 20 s (40/3 min) past the first point; divided by 15 min, that
        // is about 4.89 grid steps.
        assertEquals((60 + 40 / 3.0) / 15.0, detail.currentTimeAxisFraction, 1e-9)
        // An hour in, each of the ten 9.5 mg doses is absorbed but for e^(-0.05 per minute since it).
        assertEquals((0 until 10).sumOf { 9.5 * (1 - exp(-0.05 * (60 - it))) }, detail.currentAbsorbedCaffeineMg, 1e-9)
    }

    @Test
    fun historyGroupsByDayInTheUsersZoneNewestDayFirst() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val db = Room.inMemoryDatabaseBuilder(context, CaffeineDatabase::class.java).build()
        val settings = SettingsRepository(context)
        settings.save(UserSettings(timeZoneId = "Asia/Tokyo"))
        // 2023-11-14 23:30 UTC is already the 15th in Tokyo; 14:00 UTC is the 14th there.
        val lateUtc = java.time.Instant.parse("2023-11-14T23:30:00Z").toEpochMilli()
        val earlyUtc = java.time.Instant.parse("2023-11-14T14:00:00Z").toEpochMilli()
        db.consumptionLogDao().logDrink(coffee(at = earlyUtc))
        db.consumptionLogDao().logDrink(coffee(at = lateUtc))
        val model = CaffeineViewModel(context, db, settings, HealthConnectManager(context))
        // The view model works on the main looper, which this thread runs.
        val end = System.currentTimeMillis() + 5_000
        while (model.history.value.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val history = model.history.value
        // Days are keyed in Tokyo time and listed newest first.
        assertEquals(listOf(LocalDate.of(2023, 11, 15), LocalDate.of(2023, 11, 14)), history.keys.toList())
        assertEquals(listOf(lateUtc), history.getValue(LocalDate.of(2023, 11, 15)).map { it.startedAtMillis })
    }
}
