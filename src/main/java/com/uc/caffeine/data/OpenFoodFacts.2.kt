package com.uc.caffeine.data

import android.content.Context
import androidx.core.content.edit
import com.uc.caffeine.data.dao.DrinkPresetDao
import com.uc.caffeine.data.dao.DrinkUnitDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

object OpenFoodFacts {

    /**
     * Raising this makes syncIfNeeded merge the catalog once more on installs that recorded a
     * lower version.
     */
    private const val CATALOG_VERSION = 2

    /**
     * An unknown or empty stored name yields the default instead of throwing, as valueOf would.
     */
    fun fromStorage(value: String): Cyp1a2Genotype =
        Cyp1a2Genotype.entries.firstOrNull { it.name == value } ?: Cyp1a2Genotype.NOT_SET

    fun themeModeFromStorage(value: String): ThemeMode =
        ThemeMode.entries.firstOrNull { it.name == value } ?: ThemeMode.SYSTEM

    fun ahrGenotypeFromStorage(value: String): AhrGenotype =
        AhrGenotype.entries.firstOrNull { it.name == value } ?: AhrGenotype.NOT_SET

    fun hormonalStatusFromStorage(value: String): HormonalStatus =
        HormonalStatus.entries.firstOrNull { it.name == value } ?: HormonalStatus.NONE

    fun hcSleepModeFromStorage(value: String): HcSleepMode =
        HcSleepMode.entries.firstOrNull { it.name == value } ?: HcSleepMode.PREVIOUS_DAY

    // Looks a barcode up on Open Food Facts. Anything but digits is rejected; network and parse
    // failures yield Unreachable instead of throwing.
    suspend fun lookUp(barcode: String): ProductLookup = withContext(Dispatchers.IO) {
        // This throws IllegalArgumentException before the try, so callers receive it rather than
        // Unreachable.
        require(barcode.isNotEmpty() && barcode.all(Character::isDigit)) { "Not a product barcode: $barcode" }
        val conn = (URL(
            "https://world.openfoodfacts.org/api/v2/product/$barcode.json" +
                    "?fields=product_name,generic_name,brands,categories_tags,nutriments,quantity,product_quantity,product_quantity_unit,ingredients_text"
        ).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 10_000
            setRequestProperty("User-Agent", "CaffeineHealth/2.5.0 (Android; https://app-home.example)")
        }
        return@withContext try {
            // Reading responseCode can throw IOException, which maps to Unreachable.
            when (conn.responseCode) {
                200 -> parse(conn.inputStream.bufferedReader().use { it.readText() })
                404 -> ProductLookup.NotFound // genuinely not in the database
                else -> ProductLookup.Unreachable
            }
        } catch (e: IOException) {
            ProductLookup.Unreachable
        } catch (e: JSONException) {
            ProductLookup.Unreachable
        } finally {
            // Runs on every outcome, including a thrown parse error.
            conn.disconnect()
        }
    }

    private fun parse(json: String): ProductLookup {
        val root = JSONObject(json)
        val p = root.optJSONObject("product")
        // Both status 1 and a product object are required; either missing reads as NotFound.
        if (root.optInt("status") != 1 || p == null) return ProductLookup.NotFound

        val name = p.optString("product_name").ifBlank { p.optString("generic_name") }.trim()
        val brand = p.optString("brands").substringBefore(',').trim()
        val categories = p.optJSONArray("categories_tags")
            ?.let { arr -> List(arr.length()) { arr.optString(it) } } ?: emptyList()

        // Only a positive measured value counts; `optDouble` without a default returns NaN when absent.
        val ofCaffeine = p.optJSONObject("nutriments")?.optDouble("caffeine_100g")

        val packaged = parsePackageSize(p.optString("quantity"))
        val explicit = p.optDouble("product_quantity")

        val label = when {
            name.isBlank() -> brand
            // Prepend the brand only when the name doesn't already carry it — brand fields often hold
            // several comma-separated brands ("Monster, Red Bull"), so match on the first.
            brand.isNotBlank() && !name.contains(brand, ignoreCase = true) -> "$brand $name"
            else -> name
        }

        // Without a nutriment value, fall back to the caffeine figure stated in the ingredients text.
        val caffeineMg = ofCaffeine?.takeIf { it > 0.0 }?.let { it * 1000.0 }
            ?: INGREDIENT_CAFFEINE.find(p.optString("ingredients_text").lowercase())
                ?.groupValues?.get(1)
                ?.replace(',', '.')
                ?.toDoubleOrNull()
                ?.takeIf { it > 0.0 && it <= 5.0 }
                ?.let { it * 1000.0 }

        // The size parsed from quantity text wins; product_quantity is used only when positive,
        // and NaN fails that test.
        val explicitVol = packaged?.first ?: explicit.takeIf { it > 0.0 }
        // Any unit other than ml or g becomes null.
        val unit = packaged?.second
            ?: p.optString("product_quantity_unit").lowercase().takeIf { it == "ml" || it == "g" }

        // caffeineMg is milligrams per 100 g or ml: a caffeine_100g of 0.032 becomes 32.
        return ProductLookup.Found(
            ScannedProduct(label, categories, caffeineMg, explicitVol, unit)
        )
    }

    /**
     * An empty country code falls to DAY_MONTH_YEAR.
     */
    fun fromLocale(locale: Locale): AppDateFormat = when (locale.country.uppercase()) {
        "US", "CA", "PH" -> AppDateFormat.MONTH_DAY_YEAR
        "CN", "JP", "KR", "TW", "HU", "SE", "LT" -> AppDateFormat.YEAR_MONTH_DAY
        else -> AppDateFormat.DAY_MONTH_YEAR
    }

    /**
     * With no valid stored value, the default follows the current device locale on every read.
     */
    fun dateFormatFromStorage(value: String): AppDateFormat =
        com.uc.caffeine.data.AppDateFormat.entries.firstOrNull { it.name == value }
            ?: fromLocale(Locale.getDefault())

    // Merges the drink catalog bundled in assets into an already populated database, once per catalog
    // version. An empty table is left alone, and the version is only recorded when the whole import succeeds.
    suspend fun syncIfNeeded(context: Context, drinkDao: DrinkPresetDao, drinkUnitDao: DrinkUnitDao) {
        val prefs = context.getSharedPreferences("caffeine_catalog_sync", Context.MODE_PRIVATE)
        // A stored version at or above CATALOG_VERSION, or an empty preset table, ends the sync
        // before any asset is read.
        if (prefs.getInt("catalog_version", 0) >= CATALOG_VERSION || drinkDao.getCount() == 0) return
        // Exceptions are captured rather than thrown, and partial inserts are kept; a rerun skips
        // drinks and units already inserted.
        runCatching {
            for (item in DrinkJsonImporter.importFromAssets(context)) {
                val existing = drinkDao.getPresetByItemId(item.preset.itemId)
                if (existing == null) {
                    // New drink — insert preset and all its units.
                    val newId = drinkDao.insertAndGetId(item.preset).toInt()
                    drinkUnitDao.insertAll((item.units).map { it.copy(presetId = newId) })
                } else {
                    // Existing drink — add units not yet present in the user's database.
                    val presetId = existing.id
                    // Matches on unitKey only, so existing units are never modified and catalog
                    // changes to them are not applied.
                    val existingKeys = drinkUnitDao.getUnitsForDrink(presetId).map { it.unitKey }.toSet()
                    val newUnits = item.units
                        .filter { it.unitKey !in existingKeys }
                        .map { it.copy(presetId = presetId) }
                    if (newUnits.isNotEmpty()) drinkUnitDao.insertAll(newUnits)
                }
            }
        }.onSuccess { prefs.edit { putInt("catalog_version", CATALOG_VERSION) } }
    }
}
