package com.uc.caffeine.util

import com.uc.caffeine.data.model.ConsumptionEntry
import kotlin.math.exp
import kotlin.math.ln

/**
 * The caffeine model: each drink is taken as one-minute doses spread over its duration; each dose
 * is absorbed at a first-order rate (per minute) and eliminated with the user's half-life.
 */
object CaffeineCalculator {
    private const val MINUTE = 60_000L

    /** What remains in the body at [targetTimeMillis] of a dose taken at [consumedTimeMillis]. */
    fun calculateDecayedAmount(
        consumedAmountMg: Double,
        consumedTimeMillis: Long,
        targetTimeMillis: Long,
        absorptionRate: Double,
        halfLifeMinutes: Double,
    ): Double {
        if (targetTimeMillis < consumedTimeMillis) return 0.0
        val t = (targetTimeMillis - consumedTimeMillis).toDouble() / MINUTE
        val ke = ln(2.0) / halfLifeMinutes
        val ka = absorptionRate
        // Bateman function; at ka == ke it becomes its limit D * k * t * e^(-k t).
        return if (kotlin.math.abs(ka - ke) < 1e-9) consumedAmountMg * ke * t * exp(-ke * t)
        else consumedAmountMg * ka / (ka - ke) * (exp(-ke * t) - exp(-ka * t))
    }

    /** The caffeine of [entry] in the body at [atMillis]. */
    fun calculateEntryContribution(entry: ConsumptionEntry, atMillis: Long, halfLifeMinutes: Double): Double {
        val duration = entry.normalizedDurationMinutes
        val dose = entry.caffeineMg.toDouble() / duration
        var total = 0.0
        for (minute in 0 until duration) {
            total += calculateDecayedAmount(dose, entry.startedAtMillis + minute * MINUTE, atMillis, entry.absorptionRate, halfLifeMinutes)
        }
        return total
    }

    /** The caffeine of all [entries] in the body at [atMillis]. */
    fun calculateLevel(entries: List<ConsumptionEntry>, atMillis: Long, halfLifeMinutes: Double): Double =
        entries.sumOf { calculateEntryContribution(it, atMillis, halfLifeMinutes) }

    /** The minute at which [entry]'s contribution is highest: after the last dose's absorption peak at the latest. */
    fun calculatePeakTime(entry: ConsumptionEntry, halfLifeMinutes: Double): Long {
        val ke = ln(2.0) / halfLifeMinutes
        val ka = entry.absorptionRate
        val singlePeak = if (kotlin.math.abs(ka - ke) < 1e-9) 1 / ke else ln(ka / ke) / (ka - ke)
        val last = entry.normalizedDurationMinutes + singlePeak.toLong() + 1
        return (0..last).map { entry.startedAtMillis + it * MINUTE }
            .maxBy { calculateEntryContribution(entry, it, halfLifeMinutes) }
    }

    /**
     * The first minute, from [fromMillis] and after every entry's peak, at which the level of
     * [entries] is down to [levelMg]; null when that is more than a week away.
     */
    fun predictTimeUntilLevel(
        entries: List<ConsumptionEntry>,
        fromMillis: Long,
        halfLifeMinutes: Double,
        levelMg: Double = 1.0,
    ): Long? {
        val start = maxOf(fromMillis, entries.maxOfOrNull { calculatePeakTime(it, halfLifeMinutes) } ?: fromMillis)
        val limit = start + 7 * 24 * 60 * MINUTE
        // After the last peak the level only falls: step by quarter hours, then by minutes.
        var t = start
        while (calculateLevel(entries, t, halfLifeMinutes) > levelMg) {
            t += 15 * MINUTE
            if (t > limit) return null
        }
        if (t == start) return t
        t -= 15 * MINUTE
        while (calculateLevel(entries, t, halfLifeMinutes) > levelMg) t += MINUTE
        return t
    }
}

/** One point of an entry's curve: its remaining caffeine at a time. */
data class ConsumptionContributionPoint(val timestampMillis: Long, val levelMg: Double)

/** An entry's detail: its 15-minute curve, its peak and its current level. */
data class ConsumptionContributionDetail(
    val entryId: Int,
    val drinkName: String,
    val emoji: String,
    val imageName: String?,
    val startTimeMillis: Long,
    val totalCaffeineMg: Int,
    val durationMinutes: Int,
    val finishedTimeMillis: Long?,
    val points: List<ConsumptionContributionPoint>,
    val peakTimeMillis: Long,
    val peakCaffeineMg: Double,
    val currentCaffeineMg: Double,
    val currentAbsorbedCaffeineMg: Double,
    val sleepThresholdMg: Double,
    val currentTimeMillis: Long,
    val currentTimeAxisFraction: Double,
    val peakPointIndex: Int,
)
