/*
 * Checks that HealthConnectManager writes a logged drink into FakeHealthConnectClient: each entry
 * becomes a caffeine nutrition record spanning its drinking time, and a hydration record appears
 * only when a volume is passed. The test writes two entries, reads both record types back from the
 * client and compares them.
 */
package com.uc.caffeine.data

import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.testing.FakeHealthConnectClient
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.model.ConsumptionEntry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class HealthConnectManagerTest {
    @Test
    fun entryIsWrittenAsCaffeineAndHydrationOnlyWithAVolume() = runBlocking {
        val client = FakeHealthConnectClient()
        val manager = HealthConnectManager(ApplicationProvider.getApplicationContext(), client)
        val start = 1_700_000_000_000L
        val entry = ConsumptionEntry(id = 7, drinkName = "Espresso", caffeineMg = 63, emoji = "☕", startedAtMillis = start, durationMinutes = 10)
        manager.writeEntry(entry, ZoneId.of("Europe/Berlin"), amountOverrideMl = 30.0)
        // A distinct id and no amount override, so this entry should add a second caffeine record
        // and no hydration record.
        manager.writeEntry(entry.copy(id = 8), ZoneId.of("Europe/Berlin"))

        val nutrition = client.readRecords(ReadRecordsRequest(NutritionRecord::class, TimeRangeFilter.after(Instant.EPOCH))).records
        assertEquals(listOf(63.0, 63.0), nutrition.map { it.caffeine!!.inMilligrams })
        // The end time is the start plus the duration: 10 minutes × 60,000 ms = 600,000 ms.
        assertEquals(Instant.ofEpochMilli(start + 600_000L), nutrition.first().endTime)
        // The offset comes from the zone passed to writeEntry, taken at the entry's start; at this
        // instant Berlin is one hour ahead of UTC.
        assertEquals(3600, nutrition.first().startZoneOffset!!.totalSeconds)
        val hydration = client.readRecords(ReadRecordsRequest(HydrationRecord::class, TimeRangeFilter.after(Instant.EPOCH))).records
        // Only the first write carried a volume, so exactly one 30 ml hydration record exists.
        assertEquals(listOf(30.0), hydration.map { it.volume.inMilliliters })
    }
}
