/*
 * Declares the Room database of logged entries, drink presets and their units, kept as one
 * instance per process. SeedCatalog runs when Room first creates the file. It writes the bundled
 * catalog into the new tables with raw inserts and uses each preset's new row id to link its
 * units.
 */
package com.uc.caffeine.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.uc.caffeine.data.dao.ConsumptionLogDao
import com.uc.caffeine.data.dao.DrinkPresetDao
import com.uc.caffeine.data.dao.DrinkUnitDao
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.DrinkUnit

/**
 * The schema is at version 1, and the builder below registers no migrations.
 */
@Database(entities = [ConsumptionEntry::class, DrinkPreset::class, DrinkUnit::class], version = 1, exportSchema = false)
abstract class CaffeineDatabase : RoomDatabase() {
    abstract fun drinkPresetDao(): DrinkPresetDao
    abstract fun drinkUnitDao(): DrinkUnitDao
    abstract fun consumptionLogDao(): ConsumptionLogDao

    companion object {
        /** File name of the app's database; a run may start from a copy placed there. */
        const val NAME = "caffeine.db"

        @Volatile
        private var INSTANCE: CaffeineDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once INSTANCE is set, and the
         * second check inside the lock stops two threads from each building a database.
         */
        fun getDatabase(context: Context): CaffeineDatabase = INSTANCE ?: synchronized(this) {
            // The application context is passed so the singleton never holds on to an activity.
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, CaffeineDatabase::class.java, NAME)
                .addCallback(SeedCatalog(context.applicationContext))
                .build()
                .also { INSTANCE = it }
        }
    }

    /** Fills a new database with the bundled catalog; later catalog versions merge through syncIfNeeded. */
    private class SeedCatalog(private val context: Context) : Callback() {
        /**
         * Room calls this only when it creates the database file, so an existing or copied-in file
         * of this version is not reseeded.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            for (item in DrinkJsonImporter.importFromAssets(context)) {
                val p = item.preset
                // These raw inserts bypass Room's mapping, so the column names must match the
                // entities' columns. The returned row id becomes each unit's presetId. With
                // CONFLICT_ABORT, a clashing row aborts its insert.
                val presetId = db.insert(
                    "drink_presets", SQLiteDatabase.CONFLICT_ABORT, contentValuesOf(
                        "itemId" to p.itemId, "name" to p.name, "category" to p.category, "emoji" to p.emoji,
                        "imageName" to p.imageName, "defaultUnit" to p.defaultUnit, "defaultCaffeineMg" to p.defaultCaffeineMg,
                        "relevance" to p.relevance, "barcode" to p.barcode, "absorptionRate" to p.absorptionRate
                    )
                )
                // Every unit of this item is linked to the preset row inserted just above.
                for (u in item.units) db.insert(
                    "drink_units", SQLiteDatabase.CONFLICT_ABORT, contentValuesOf(
                        "presetId" to presetId, "unitKey" to u.unitKey, "caffeineMg" to u.caffeineMg,
                        "isDefault" to u.isDefault, "milliliters" to u.milliliters
                    )
                )
            }
        }
    }
}
