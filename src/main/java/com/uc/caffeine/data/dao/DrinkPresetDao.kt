/*
 * Looks up drink_presets rows. Each single lookup returns the first match or null, the name match
 * ignores case, and getAllPresets streams the list with the highest relevance first and ties
 * ordered by name.
 */
package com.uc.caffeine.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.uc.caffeine.data.model.DrinkPreset
import kotlinx.coroutines.flow.Flow

@Dao
interface DrinkPresetDao {
    @Query("SELECT COUNT(*) FROM drink_presets")
    suspend fun getCount(): Int

    @Query("SELECT * FROM drink_presets WHERE itemId = :itemId LIMIT 1")
    suspend fun getPresetByItemId(itemId: String): DrinkPreset?

    @Query("SELECT * FROM drink_presets WHERE name = :name COLLATE NOCASE LIMIT 1")
    suspend fun getPresetByName(name: String): DrinkPreset?

    @Query("SELECT * FROM drink_presets WHERE barcode = :barcode LIMIT 1")
    suspend fun getPresetByBarcode(barcode: String): DrinkPreset?

    @Query("SELECT * FROM drink_presets ORDER BY relevance DESC, name")
    fun getAllPresets(): Flow<List<DrinkPreset>>

    /**
     * Replaces any barcode the preset had; an unknown presetId changes no row.
     */
    @Query("UPDATE drink_presets SET barcode = :barcode WHERE id = :presetId")
    suspend fun linkBarcode(presetId: Int, barcode: String)

    /**
     * Returns the new row id, which serves as presetId for the preset's units.
     */
    @Insert
    suspend fun insertAndGetId(preset: DrinkPreset): Long
}
