/*
 * Reads and inserts drink_units rows, each preset's servings. Units are found by the preset's row
 * id or, through a join, by its itemId; both reads return them in id order.
 */
package com.uc.caffeine.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.uc.caffeine.data.model.DrinkUnit

@Dao
interface DrinkUnitDao {
    @Insert
    suspend fun insertAll(units: List<DrinkUnit>)

    @Query("SELECT * FROM drink_units WHERE presetId = :presetId ORDER BY id")
    suspend fun getUnitsForDrink(presetId: Int): List<DrinkUnit>

    @Query("SELECT u.* FROM drink_units u JOIN drink_presets p ON u.presetId = p.id WHERE p.itemId = :itemId ORDER BY u.id")
    suspend fun getUnitsForPresetItemId(itemId: String): List<DrinkUnit>
}
