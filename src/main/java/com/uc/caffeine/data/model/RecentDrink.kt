package com.uc.caffeine.data.model

/** A drink as last logged, offered again by the Add screen and the widget. */
data class RecentDrink(
    val drinkName: String,
    val caffeineMg: Int,
    val emoji: String,
    val presetItemId: String,
    val quantity: Double,
    val unitKey: String?,
    val unitCaffeineMg: Double?,
    val imageName: String?,
    val absorptionRate: Double,
    val durationMinutes: Int,
    val lastUsedMillis: Long,
)
