/*
 * Checks the catalog sync against in-memory Room databases. olderCatalog builds a two-drink table,
 * syncIfNeeded runs over its DAOs, and the assertions read the presets and units back. The
 * catalog_version stored in the caffeine_catalog_sync preferences decides whether a sync runs, so
 * the order of calls within a test matters.
 */
package com.uc.caffeine.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.DrinkUnit
import com.uc.caffeine.resetDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogSyncTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs get() = context.getSharedPreferences("caffeine_catalog_sync", Context.MODE_PRIVATE)

    @After
    fun tearDown() = resetDatabase()

    /** A database as an older catalog left it: drip coffee without its mug, and a drink of the user's own. */
    private fun olderCatalog(): CaffeineDatabase = runBlocking {
        // Each call returns a fresh in-memory table apart from the singleton, while the
        // preferences keep what the last sync stored.
        val db = Room.inMemoryDatabaseBuilder(context, CaffeineDatabase::class.java).build()
        val coffee = db.drinkPresetDao().insertAndGetId(
            DrinkPreset(itemId = "drip-coffee", name = "Filter Coffee", category = "coffee", emoji = "☕", defaultUnit = "cup", defaultCaffeineMg = 90.0)
        ).toInt()
        db.drinkUnitDao().insertAll(listOf(DrinkUnit(presetId = coffee, unitKey = "cup", caffeineMg = 90.0, isDefault = true)))
        db.drinkPresetDao().insertAndGetId(
            DrinkPreset(itemId = "own-brew", name = "My Brew", category = "coffee", emoji = "☕", defaultUnit = "cup", defaultCaffeineMg = 150.0)
        )
        db
    }

    private fun units(db: CaffeineDatabase, itemId: String) = runBlocking {
        // The result is a list of unit key and milligram pairs, and list equality in the
        // assertions also fixes their order.
        db.drinkUnitDao().getUnitsForDrink(db.drinkPresetDao().getPresetByItemId(itemId)!!.id).map { it.unitKey to it.caffeineMg }
    }

    @Test
    fun olderCatalogGainsNewDrinksAndUnitsOnceAndKeepsItsOwn() = runBlocking {
        val db = olderCatalog()
        OpenFoodFacts.syncIfNeeded(context, db.drinkPresetDao(), db.drinkUnitDao())

        // 8 is the 7 catalog drinks from the second test plus own-brew; drip-coffee is matched by
        // itemId, keeps its name and cup, and only gains the mug.
        assertEquals(8, db.drinkPresetDao().getCount())
        assertEquals(listOf("cup" to 90.0, "mug" to 140.0), units(db, "drip-coffee"))
        assertEquals("Filter Coffee", db.drinkPresetDao().getPresetByItemId("drip-coffee")!!.name)
        assertEquals("My Brew", db.drinkPresetDao().getPresetByItemId("own-brew")!!.name)
        assertEquals(listOf("shot" to 63.0), units(db, "espresso"))
        assertEquals(2, prefs.getInt("catalog_version", 0))

        // Version 2 is now stored, so a sync on a fresh older table is skipped: 2 drinks stay and
        // no mug is added.
        val again = olderCatalog()
        OpenFoodFacts.syncIfNeeded(context, again.drinkPresetDao(), again.drinkUnitDao())
        assertEquals(2, again.drinkPresetDao().getCount())
        assertEquals(listOf("cup" to 90.0), units(again, "drip-coffee"))
    }

    @Test
    fun emptyTableIsLeftToTheNewDatabaseWhichIsFilledFromTheCatalog() = runBlocking {
        val empty = Room.inMemoryDatabaseBuilder(context, CaffeineDatabase::class.java).build()
        // With no presets at all, the sync changes nothing and stores no version.
        OpenFoodFacts.syncIfNeeded(context, empty.drinkPresetDao(), empty.drinkUnitDao())
        assertEquals(0, empty.drinkPresetDao().getCount())
        assertEquals(0, prefs.getInt("catalog_version", 0))

        // Opening the singleton fills its table with 7 drinks, and coca-cola is found by barcode
        // with its can and bottle units.
        val db = CaffeineDatabase.getDatabase(context)
        assertEquals(7, db.drinkPresetDao().getCount())
        assertEquals("coca-cola", db.drinkPresetDao().getPresetByBarcode("5449000000996")!!.itemId)
        assertEquals(listOf("can" to 32.0, "bottle" to 48.0), units(db, "coca-cola"))
    }
}
