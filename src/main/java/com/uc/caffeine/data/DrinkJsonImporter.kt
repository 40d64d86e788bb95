/*
 * Parses the drinks.json asset into presets with their units, reading the whole file as text with
 * org.json. Required keys are read with get calls, which throw JSONException when a key is absent.
 * Optional ones fall back: an empty imageName or barcode becomes null, relevance 0, absorptionRate
 * the preset default and isDefault false. The list is sorted with importResultOrder before it is
 * returned.
 */
package com.uc.caffeine.data

import android.content.Context
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.DrinkUnit
import org.json.JSONObject

/** Reads the drink catalog bundled in assets. */
object DrinkJsonImporter {
    const val ASSET = "drinks.json"

    /** A catalog drink with its servings; the units' presetId is set when they are inserted. */
    data class ImportResult(val preset: DrinkPreset, val units: List<DrinkUnit>)

    fun importFromAssets(context: Context): List<ImportResult> {
        /**
         * use closes the asset stream once the text is read; a missing "drinks" array throws.
         */
        val drinks = JSONObject(context.assets.open(ASSET).bufferedReader().use { it.readText() }).getJSONArray("drinks")
        return List(drinks.length()) { i ->
            val d = drinks.getJSONObject(i)
            val units = d.getJSONArray("units")
            ImportResult(
                DrinkPreset(
                    itemId = d.getString("itemId"),
                    name = d.getString("name"),
                    category = d.getString("category"),
                    emoji = d.getString("emoji"),
                    imageName = d.optString("imageName").ifEmpty { null },
                    defaultUnit = d.getString("defaultUnit"),
                    defaultCaffeineMg = d.getDouble("defaultCaffeineMg"),
                    relevance = d.optInt("relevance"),
                    barcode = d.optString("barcode").ifEmpty { null },
                    absorptionRate = d.optDouble("absorptionRate", DrinkPreset.DEFAULT_ABSORPTION_RATE),
                ),
                List(units.length()) { j ->
                    val u = units.getJSONObject(j)
                    DrinkUnit(
                        presetId = 0,
                        unitKey = u.getString("unitKey"),
                        caffeineMg = u.getDouble("caffeineMg"),
                        isDefault = u.optBoolean("isDefault"),
                        milliliters = u.optDouble("milliliters").takeIf { !it.isNaN() },
                    )
                }
            )
        }.sortedWith(importResultOrder)
    }
}
