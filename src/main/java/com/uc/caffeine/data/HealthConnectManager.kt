package com.uc.caffeine.data

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Mass
import androidx.health.connect.client.units.Volume
import com.uc.caffeine.data.model.ConsumptionEntry
import java.time.Instant
import java.time.ZoneId

/**
 * Writes logged drinks to Health Connect: the caffeine as a nutrition record and, when a volume is
 * known, the drink as a hydration record. Uses the device's client unless one is handed in.
 */
class HealthConnectManager(private val context: Context, client: HealthConnectClient? = null) {
    private val client: HealthConnectClient by lazy { client ?: HealthConnectClient.getOrCreate(context) }
    private val clientHandedIn = client != null

    /** Whether there is a Health Connect to write to: the handed-in client, or the device's when it has one. */
    val isAvailable: Boolean get() = clientHandedIn || HealthConnectClient.getSdkStatus(context) == HealthConnectClient.SDK_AVAILABLE

    suspend fun writeEntry(entry: ConsumptionEntry, zoneId: ZoneId, amountOverrideMl: Double? = null) {
        val start = Instant.ofEpochMilli(entry.startedAtMillis)
        val end = Instant.ofEpochMilli(entry.finishedAtMillis ?: (entry.startedAtMillis + entry.normalizedDurationMinutes * 60_000L))
        val startOffset = zoneId.rules.getOffset(start)
        val endOffset = zoneId.rules.getOffset(end)
        // The entry id makes a rewrite of the same entry replace its records instead of adding more.
        val records = listOfNotNull(
            NutritionRecord(
                startTime = start, startZoneOffset = startOffset, endTime = end, endZoneOffset = endOffset,
                metadata = Metadata.manualEntry(clientRecordId = "caffeine-${entry.id}"),
                caffeine = Mass.milligrams(entry.caffeineMg.toDouble()),
                name = entry.drinkName,
            ),
            amountOverrideMl?.let {
                HydrationRecord(
                    startTime = start, startZoneOffset = startOffset, endTime = end, endZoneOffset = endOffset,
                    volume = Volume.milliliters(it),
                    metadata = Metadata.manualEntry(clientRecordId = "hydration-${entry.id}"),
                )
            }
        )
        client.insertRecords(records)
    }
}
