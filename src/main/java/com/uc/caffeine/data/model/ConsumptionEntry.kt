package com.uc.caffeine.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One logged drink: its caffeine is absorbed over [durationMinutes] from [startedAtMillis]. */
@Entity(tableName = "consumption_log")
data class ConsumptionEntry(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val drinkName: String,
    val caffeineMg: Int,
    val emoji: String,
    val presetItemId: String = "",
    val quantity: Double = 1.0,
    val unitKey: String? = null,
    val unitCaffeineMg: Double? = null,
    val imageName: String? = null,
    val absorptionRate: Double = DrinkPreset.DEFAULT_ABSORPTION_RATE,
    val startedAtMillis: Long,
    val finishedAtMillis: Long? = null,
    val durationMinutes: Int = 0,
) {
    /** The duration the caffeine model spreads the dose over: at least one minute. */
    val normalizedDurationMinutes: Int get() = durationMinutes.coerceAtLeast(1)
}
