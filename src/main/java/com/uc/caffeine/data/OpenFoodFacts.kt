package com.uc.caffeine.data

import android.content.Context
import androidx.core.content.edit
import com.uc.caffeine.data.dao.DrinkPresetDao
import com.uc.caffeine.data.dao.DrinkUnitDao
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

// ── Open Food Facts text heuristics ──────────────────────────────────────────
// Package size and caffeine share are recovered from free text by regexes.

/** "473 ml" → groups: (473) (ml) */
val PACKAGE_SIZE = Regex(
    """(\d+(?:[.,]\d+)?)\s*(ml|cl|l|fl\.?\s*oz|kg|g)\b"""
)

/**
 * The first metric size in [text] ("473 ml", "33 cl", "1,5 l", "12 fl oz", "1 kg"), else a
 * fluid-ounce one, in millilitres or grams: (500.0, "ml").
 */
fun parsePackageSize(text: String): Pair<Double, String>? {
    val match = PACKAGE_SIZE.findAll(text.lowercase()).sortedWith(packageSizeMatchOrder).firstOrNull() ?: return null
    val amount = match.groupValues[1].replace(',', '.').toDouble()
    val unit = match.groupValues[2]
    return when {
        unit == "ml" -> amount to "ml"
        unit == "cl" -> amount * 10 to "ml"
        unit == "l" -> amount * 1000 to "ml"
        unit.startsWith("fl") -> amount * 29.5735 to "ml"
        unit == "kg" -> amount * 1000 to "g"
        else -> amount to "g"
    }
}

/** "caffeine 0.03%" → group: (0.03) */
val INGREDIENT_CAFFEINE = Regex(
    """(?:caff?[eé][iíï]n[ae]?|koff?e[iï]n[ae]?)\W{0,3}(\d+(?:[.,]\d+)?)\s*%"""
)

// ── Name-based product matching ──────────────────────────────────────────────
// Compare products by brand/name with pack sizes stripped.

/** Combining marks left over after NFD normalisation (accents). */
val COMBINING_MARKS = Regex("\\p{Mn}+")

/** Pack sizes inside a product name, e.g. "250 ml" or "12 fl oz". */
val NAME_PACK_SIZE = Regex("\\b\\d+(?:[.,]\\d+)?\\s*(?:ml|cl|l|fl\\.?\\s*oz|oz|kg|g)\\b")

/** Separators when comparing names: anything that is neither a letter nor a digit. */
val NAME_SEPARATORS = Regex("[^\\p{L}\\p{N}]+")

/** Words that say nothing about the identity of a drink. */
val FILLER_WORDS = setOf(
    "the", "energy", "drink", "drinks", "beverage", "original", "classic", "can", "bottle",
    "energydrink", "energiedrink", "getrank", "boisson", "energisante", "bebida", "energetica", "energetico"
)

/** True when any of the tag sets contains any of the given tags. */
fun hasAnyTag(tags: List<Set<String>>, vararg wantedTags: String): Boolean =
    tags.any { set -> wantedTags.any { set.contains(it) } }

/** Normalised match key for a drink name, comparable across brands. */
fun drinkMatchKey(name: String): String = name
    .lowercase()
    .let { Normalizer.normalize(it, Normalizer.Form.NFD).replace(COMBINING_MARKS, "") }
    .replace(NAME_PACK_SIZE, " ")
    .split(NAME_SEPARATORS)
    .filter { it.isNotEmpty() && it !in FILLER_WORDS }
    .joinToString("")

object OpenFoodFacts {

    /**
     * Raising this makes syncIfNeeded merge the catalog once more on installs that recorded a
     * lower version.
     */
    private const val CATALOG_VERSION = 2

    /** Where lookUp asks; the system property points runs and tests at another server. */
    var baseUrl: String = System.getProperty("caffeine.openfoodfacts.url") ?: "https://world.openfoodfacts.org"

    /**
     * An unknown or empty stored name yields the default instead of throwing, as valueOf would.
     */
    fun cyp1a2GenotypeFromStorage(value: String): Cyp1a2Genotype =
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
            "$baseUrl/api/v2/product/$barcode.json" +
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
                404 -> ProductLookup.NotFound.INSTANCE // genuinely not in the database
                else -> ProductLookup.Unreachable.INSTANCE
            }
        } catch (e: IOException) {
            ProductLookup.Unreachable.INSTANCE
        } catch (e: JSONException) {
            ProductLookup.Unreachable.INSTANCE
        } finally {
            // Runs on every outcome, including a thrown parse error.
            conn.disconnect()
        }
    }

    private fun parse(json: String): ProductLookup {
        val root = JSONObject(json)
        val p = root.optJSONObject("product")
        // Both status 1 and a product object are required; either missing reads as NotFound.
        if (root.optInt("status") != 1 || p == null) return ProductLookup.NotFound.INSTANCE

        val name = p.optString("product_name").ifBlank { p.optString("generic_name") }.trim()
        val brand = p.optString("brands").substringBefore(',').trim()
        val categories = p.optJSONArray("categories_tags")
            ?.let { arr -> List(arr.length()) { arr.optString(it) } } ?: emptyList()

        // Only a positive measured value counts; `optDouble` without a default returns NaN when absent.
        val caffeinePer100g = p.optJSONObject("nutriments")?.optDouble("caffeine_100g")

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
        val caffeineMg = caffeinePer100g?.takeIf { it > 0.0 }?.let { it * 1000.0 }
            ?: INGREDIENT_CAFFEINE.find(p.optString("ingredients_text").lowercase())
                ?.groupValues?.get(1)
                ?.replace(',', '.')
                ?.toDoubleOrNull()
                ?.takeIf { it > 0.0 && it <= 5.0 }
                ?.let { it * 1000.0 }

        // The size parsed from quantity text wins; product_quantity is used only when positive,
        // and NaN fails that test.
        val packageAmount = packaged?.first ?: explicit.takeIf { it > 0.0 }
        // Any unit other than ml or g becomes null.
        val unit = packaged?.second
            ?: p.optString("product_quantity_unit").lowercase().takeIf { it == "ml" || it == "g" }

        // caffeineMg is milligrams per 100 g or ml: a caffeine_100g of 0.032 becomes 32.
        return ProductLookup.Found(
            ScannedProduct(label, categories, caffeineMg, packageAmount, unit)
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
