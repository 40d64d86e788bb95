package com.uc.caffeine.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A drink of the catalog, or one the user added; its servings are [DrinkUnit]s. */
@Entity(tableName = "drink_presets", indices = [Index(value = ["itemId"], unique = true)])
data class DrinkPreset(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val itemId: String,
    val name: String,
    val category: String,
    val emoji: String,
    val imageName: String? = null,
    val defaultUnit: String,
    val defaultCaffeineMg: Double,
    val relevance: Int = 0,
    val barcode: String? = null,
    val absorptionRate: Double = DEFAULT_ABSORPTION_RATE,
) {
    companion object {
        /** First-order absorption rate per minute: about 45 minutes to the peak. */
        const val DEFAULT_ABSORPTION_RATE = 0.05
    }
}
