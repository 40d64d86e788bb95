package com.uc.caffeine.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A serving of a drink preset, e.g. a cup or a can, with its caffeine and volume. */
@Entity(tableName = "drink_units")
data class DrinkUnit(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val presetId: Int,
    val unitKey: String,
    val caffeineMg: Double,
    val isDefault: Boolean = false,
    val milliliters: Double? = null,
)
