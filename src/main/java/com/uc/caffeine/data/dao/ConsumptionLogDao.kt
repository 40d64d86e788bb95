/*
 * Gives Room access to logged drinks in consumption_log: changes by entity, a live newest-first
 * stream of all entries, and one-shot reads of recent entries and of distinct recent drinks.
 */
package com.uc.caffeine.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.RecentDrink
import kotlinx.coroutines.flow.Flow

@Dao
interface ConsumptionLogDao {
    /**
     * Returns the new row id.
     */
    @Insert
    suspend fun logDrink(entry: ConsumptionEntry): Long

    @Query("SELECT * FROM consumption_log ORDER BY startedAtMillis DESC")
    fun getAllEntries(): Flow<List<ConsumptionEntry>>

    /** The newest entries since [sinceMillis], for the caffeine level. */
    @Query("SELECT * FROM consumption_log WHERE startedAtMillis >= :sinceMillis ORDER BY startedAtMillis DESC")
    suspend fun getEntriesSince(sinceMillis: Long): List<ConsumptionEntry>

    /** Each drink (name and amount) once, as last logged, newest first. */
    @Query(
        "SELECT drinkName, caffeineMg, emoji, presetItemId, quantity, unitKey, unitCaffeineMg, imageName, absorptionRate, " +
            "durationMinutes, MAX(startedAtMillis) AS lastUsedMillis FROM consumption_log " +
            "GROUP BY drinkName, caffeineMg ORDER BY lastUsedMillis DESC LIMIT :limit"
    )
    /**
     * Grouping by name and caffeineMg makes the same drink in another amount its own row. SQLite
     * takes the bare columns from the row holding the MAX, so they come from the latest log.
     */
    suspend fun getRecentDrinks(limit: Int): List<RecentDrink>

    /**
     * Update and delete match the row by the entity's primary key.
     */
    @Update
    suspend fun update(entry: ConsumptionEntry)

    @Delete
    suspend fun delete(entry: ConsumptionEntry)
}
