package com.uc.caffeine.automation

import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.DrinkUnit
import kotlin.math.roundToInt

/** What an automation request comes to: an entry to save, with its volume when known, or why not. */
sealed interface AutomationEntryResolution {
    data class Resolved(val entry: ConsumptionEntry, val volumeMl: Double?) : AutomationEntryResolution
    data class Failed(val reason: String) : AutomationEntryResolution
}

/** "Cups", " tea-bag " and "teabag" all become "teabag"/"cup": lower case, letters and digits only, no plural s. */
fun normalizeUnitKey(key: String): String =
    key.lowercase().filter { it.isLetterOrDigit() }.let { if (it.length > 2 && it.endsWith('s')) it.dropLast(1) else it }

/** An entry of [quantity] servings of [selectedUnit] of [preset]. */
fun buildPresetConsumptionEntry(
    preset: DrinkPreset,
    quantity: Double,
    selectedUnit: DrinkUnit,
    timestamp: Long,
    durationMinutes: Int,
    drinkName: String,
): ConsumptionEntry = ConsumptionEntry(
    drinkName = drinkName,
    caffeineMg = (selectedUnit.caffeineMg * quantity).roundToInt(),
    emoji = preset.emoji,
    presetItemId = preset.itemId,
    quantity = quantity,
    unitKey = selectedUnit.unitKey,
    unitCaffeineMg = selectedUnit.caffeineMg,
    imageName = preset.imageName,
    absorptionRate = preset.absorptionRate,
    startedAtMillis = timestamp,
    durationMinutes = durationMinutes,
)
