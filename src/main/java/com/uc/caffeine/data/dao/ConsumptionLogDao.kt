package com.uc.caffeine.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.uc.caffeine.data.model.ConsumptionEntry
import kotlinx.coroutines.flow.Flow

@Dao
interface ConsumptionLogDao {
    @Insert
    suspend fun logDrink(entry: ConsumptionEntry): Long

    @Query("SELECT * FROM consumption_log ORDER BY startedAtMillis DESC")
    fun getAllEntries(): Flow<List<ConsumptionEntry>>
}
