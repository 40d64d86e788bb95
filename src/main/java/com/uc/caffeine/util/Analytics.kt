package com.uc.caffeine.util

import com.uc.caffeine.data.model.ConsumptionEntry
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId

/** A source's caffeine in the month and its [share] (0..1) of the month's total. */
data class SourceShare(val label: String, val mg: Int, val share: Float)

/** The parts of the day the analytics screen splits caffeine into, from [startHour] to the next part's. */
enum class DayPart(val startHour: Int) {
    MORNING(5), AFTERNOON(12), EVENING(17), NIGHT(22);

    companion object {
        fun of(hour: Int): DayPart = entries.lastOrNull { hour >= it.startHour } ?: NIGHT
    }
}

/**
 * One month of the log: its total, its sources by category (the preset's, "other" for drinks without one)
 * and by drink, largest first, and its caffeine by part of the day.
 */
data class AnalyticsUiState(
    val month: YearMonth,
    val totalMg: Int,
    val byCategory: List<SourceShare>,
    val byItem: List<SourceShare>,
    val byDayPart: Map<DayPart, Int>,
)

/** [month] of [entries] in [zone]; [categories] maps a preset's itemId to its category. */
fun analyticsFor(entries: List<ConsumptionEntry>, categories: Map<String, String>, month: YearMonth, zone: ZoneId): AnalyticsUiState {
    fun startOf(entry: ConsumptionEntry) = Instant.ofEpochMilli(entry.startedAtMillis).atZone(zone)
    val inMonth = entries.filter { YearMonth.from(startOf(it)) == month }
    val total = inMonth.sumOf { it.caffeineMg }
    fun sharesBy(key: (ConsumptionEntry) -> String) = inMonth.groupBy(key)
        .map { (label, list) -> list.sumOf { it.caffeineMg }.let { mg -> SourceShare(label, mg, mg.toFloat() / total) } }
        .sortedByDescending { it.mg }
    return AnalyticsUiState(
        month, total,
        sharesBy { categories[it.presetItemId] ?: "other" },
        sharesBy { it.drinkName },
        inMonth.groupBy { DayPart.of(startOf(it).hour) }.mapValues { (_, list) -> list.sumOf { it.caffeineMg } },
    )
}
