package com.uc.caffeine.ui.screens

import com.uc.caffeine.automation.buildPresetConsumptionEntry
import com.uc.caffeine.data.CustomDrinkDraft
import com.uc.caffeine.data.OpenFoodFacts
import com.uc.caffeine.data.ProductLookup
import com.uc.caffeine.data.hasAnyTag
import com.uc.caffeine.data.drinkMatchKey
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.DrinkUnit
import com.uc.caffeine.data.resolvedZoneId
import com.uc.caffeine.ui.viewmodel.AddScreenUiEvent
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.TeaSteep
import com.uc.caffeine.util.TeaSteepsKt
import com.uc.caffeine.util.defaultDurationFor
import java.util.UUID
import kotlinx.coroutines.flow.first

/** Logs [quantity] servings of [unit] of [preset], starting now; a tea's later steeps carry less caffeine. */
suspend fun CaffeineViewModel.logPreset(preset: DrinkPreset, unit: DrinkUnit, quantity: Double, steep: TeaSteep = TeaSteep.First) {
    val settings = userSettings.value
    val steeped = if (unit.unitKey in TeaSteepsKt.brewedUnits) unit.copy(caffeineMg = unit.caffeineMg * steep.caffeineFactor) else unit
    val entry = buildPresetConsumptionEntry(
        preset, quantity, steeped, System.currentTimeMillis(), settings.defaultDurationFor(preset), preset.name,
    )
    val id = logDao.logDrink(entry)
    triggerWidgetRefresh()
    addScreenEventsChannel.send(AddScreenUiEvent.DrinkLogged(preset.name))
    if (settings.healthConnectEnabled) {
        runCatching { healthConnectManager.writeEntry(entry.copy(id = id.toInt()), settings.resolvedZoneId(), unit.milliliters?.times(quantity)) }
    }
}

/** Saves the user's own drink with its one serving; a scanned [barcode] is linked to it, so the next scan finds it. */
suspend fun CaffeineViewModel.saveCustomDrink(draft: CustomDrinkDraft, barcode: String?): Pair<DrinkPreset, DrinkUnit> {
    val unitKey = draft.unitKey ?: "serving"
    val caffeine = draft.caffeineMg ?: 0.0
    val preset = DrinkPreset(
        itemId = "own-" + UUID.randomUUID(), name = draft.name.trim(), category = draft.category, emoji = "☕",
        defaultUnit = unitKey, defaultCaffeineMg = caffeine, barcode = barcode,
    )
    val id = presetDao.insertAndGetId(preset).toInt()
    val unit = DrinkUnit(presetId = id, unitKey = unitKey, caffeineMg = caffeine, isDefault = true)
    unitDao.insertAll(listOf(unit))
    return preset.copy(id = id) to unit
}

/**
 * The drink of the library (catalog or own) whose name keys as [productName] does, now linked to the scanned
 * [barcode] so the next scan finds it; an empty key, as a product not found has, matches nothing.
 */
suspend fun CaffeineViewModel.linkMatchingDrink(productName: String, barcode: String): DrinkPreset? {
    val key = drinkMatchKey(productName).ifEmpty { return null }
    val drink = presetDao.getAllPresets().first().firstOrNull { drinkMatchKey(it.name) == key } ?: return null
    val link = BarcodeLink(drink.id, barcode)
    presetDao.linkBarcode(link.presetId, link.barcode)
    return drink.copy(barcode = link.barcode)
}

/** The custom-drink form for a scanned code, filled from Open Food Facts when it knows the product; a code that is no product barcode is not there. */
suspend fun customDrinkFor(barcode: String): Pair<CustomDrinkDraft, CustomDrinkNotice>? =
    when (val result = try { OpenFoodFacts.lookUp(barcode) } catch (notABarcode: IllegalArgumentException) { ProductLookup.NotFound.INSTANCE }) {
        is ProductLookup.Found -> {
            val product = result.product
            val tags = listOf(product.categoryTags.toSet())
            val category = when {
                hasAnyTag(tags, "en:coffees", "en:coffee-drinks", "en:iced-coffees") -> "coffee"
                hasAnyTag(tags, "en:teas", "en:tea-based-beverages", "en:iced-teas") -> "tea"
                hasAnyTag(tags, "en:energy-drinks") -> "energy"
                else -> "soda"
            }
            // Per 100 g or ml, scaled to the whole package when its size is known.
            val perServing = product.caffeineMgPer100?.let { per100 -> product.packageAmount?.let { per100 * it / 100.0 } ?: per100 }
            CustomDrinkDraft(product.name, category, if (product.packageAmount != null) "can" else "cup", perServing) to
                (if (perServing != null) CustomDrinkNotice.FromOpenFoodFacts else CustomDrinkNotice.FromOpenFoodFactsWithoutCaffeine)
        }
        is ProductLookup.NotFound -> CustomDrinkDraft() to CustomDrinkNotice.NotOnOpenFoodFacts
        else -> null
    }
