/*
 * Computes the detail shown for a single consumption entry: a 15-minute grid of remaining-caffeine
 * points, plus its peak and current values and where they fall on the chart axis. The grid's end
 * comes from the predicted time the entry drops below 1 mg. If no such time is sought or found,
 * the end is two hours past the later of the snapshot time and the peak. Either way it is rounded
 * up to a whole step and clamped to one week. Each point sums the entry's per-minute doses, each
 * decayed to that point's time.
 */
package com.uc.caffeine.ui.screens

import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.CaffeineCalculator
import com.uc.caffeine.util.ConsumptionContributionDetail
import com.uc.caffeine.util.ConsumptionContributionPoint
import kotlin.math.abs

// Builds the remaining-caffeine curve of a single entry in 15-minute steps, from the
// step at or before its start until it falls below 1 mg (at most one week).
internal suspend fun computeConsumptionDetail(
    viewModel: CaffeineViewModel,
    entry: ConsumptionEntry,
    detailSnapshotTimeMillis: Long
): ConsumptionContributionDetail {
    val settings = viewModel.userSettings.value
    val halfLife = settings.effectiveHalfLifeMinutes
    val peakTimeMillis = CaffeineCalculator.calculatePeakTime(entry, halfLife)
    // Floors the start to a 15-minute boundary, so a start at 10:07 gives a grid starting at
    // 10:00; the week span is measured from there.
    val sliderStartTimeMillis = entry.startedAtMillis - entry.startedAtMillis % 900_000L
    val weekSpanEndTimeMillis = sliderStartTimeMillis + 604_800_000L
    // If even the peak contribution is at most 1 mg, no below-1-mg time is searched for and the
    // fallback end is used.
    val belowOneMgMillis = if (CaffeineCalculator.calculateEntryContribution(
            entry,
            peakTimeMillis,
            halfLife
        ) <= 1.0
    ) {
        null
    } else {
        CaffeineCalculator.predictTimeUntilLevel(
            listOf(entry),
            peakTimeMillis,
            halfLife
        )?.coerceAtMost(weekSpanEndTimeMillis)
    }
    // Adds one step past the below-1-mg time so the curve visibly reaches zero.
    val requestedEndTimeMillis = belowOneMgMillis?.plus(900_000L)
        ?: (maxOf(detailSnapshotTimeMillis, peakTimeMillis) + 2L * 60L * 60_000L)
    // Rounds up to the next multiple of 900_000 ms, so 1_000_000 becomes 1_800_000 while 1_800_000
    // stays as is.
    var endTimeMillis = if (requestedEndTimeMillis.rem(900_000L) == 0L) {
        requestedEndTimeMillis
    } else {
        requestedEndTimeMillis + 900_000L -
            requestedEndTimeMillis.rem(900_000L)
    }
    // Guarantees at least two points and never runs past one week from the grid start.
    endTimeMillis = endTimeMillis.coerceIn(sliderStartTimeMillis + 900_000L, weekSpanEndTimeMillis)
    val points = buildList {
        var currentTimeMillis = sliderStartTimeMillis
        while (currentTimeMillis <= endTimeMillis) {
            var totalCaffeineMg = 0.0
            // Points before the entry's exact start stay at 0 mg.
            if (currentTimeMillis >= entry.startedAtMillis) {
                val durationMinutes = entry.normalizedDurationMinutes
                val ratePerMinute = entry.caffeineMg.toDouble() / durationMinutes.toDouble()
                // Spreads the dose evenly over each minute of the duration, so 100 mg over 10
                // minutes is ten 10 mg doses at start, start+1 min, and so on.
                repeat(durationMinutes) { minuteIndex ->
                    val doseTimeMillis = entry.startedAtMillis + minuteIndex * 60_000L
                    totalCaffeineMg += CaffeineCalculator.calculateDecayedAmount(
                        consumedAmountMg = ratePerMinute,
                        consumedTimeMillis = doseTimeMillis,
                        targetTimeMillis = currentTimeMillis,
                        absorptionRate = entry.absorptionRate,
                        halfLifeMinutes = halfLife
                    )
                }
            }
            // Amounts under 1 mg are drawn as zero, matching the below-1-mg end condition.
            val levelMg = if (totalCaffeineMg < 1.0) 0.0 else totalCaffeineMg
            add(ConsumptionContributionPoint(currentTimeMillis, levelMg))
            currentTimeMillis += 900_000L
        }
    }
    val peakCaffeine = CaffeineCalculator.calculateEntryContribution(
        entry,
        peakTimeMillis,
        settings.effectiveHalfLifeMinutes
    )
    val currentCaffeine = CaffeineCalculator.calculateEntryContribution(
        entry,
        detailSnapshotTimeMillis,
        settings.effectiveHalfLifeMinutes
    )
    // Picks the grid point nearest the peak time; on a tie, the earlier index wins.
    val peakPointIndex = points.indices.minByOrNull { index ->
        abs(points[index].timestampMillis - peakTimeMillis)
    } ?: 0
    // Gives the snapshot's position in fractional steps, so 37.5 minutes after the grid start
    // gives 2.5, clamped to the range of point indices.
    val currentTimeAxisFraction = ((detailSnapshotTimeMillis - sliderStartTimeMillis).toDouble() /
        900_000.0).coerceIn(0.0, (points.size - 1).toDouble())

    return ConsumptionContributionDetail(
        entryId = entry.id,
        drinkName = entry.drinkName,
        emoji = entry.emoji,
        imageName = entry.imageName,
        startTimeMillis = entry.startedAtMillis,
        totalCaffeineMg = entry.caffeineMg,
        durationMinutes = entry.normalizedDurationMinutes,
        finishedTimeMillis = entry.finishedAtMillis,
        points = points,
        peakTimeMillis = peakTimeMillis,
        peakCaffeineMg = peakCaffeine,
        currentCaffeineMg = currentCaffeine,
        // Without elimination (an endless half-life), the contribution is what has been absorbed by then.
        currentAbsorbedCaffeineMg = CaffeineCalculator.calculateEntryContribution(entry, detailSnapshotTimeMillis, Double.POSITIVE_INFINITY),
        sleepThresholdMg = settings.sleepThresholdMg,
        currentTimeMillis = detailSnapshotTimeMillis,
        currentTimeAxisFraction = currentTimeAxisFraction,
        peakPointIndex = peakPointIndex
    )
}
