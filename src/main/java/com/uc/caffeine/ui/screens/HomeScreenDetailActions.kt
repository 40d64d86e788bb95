/*
 * Contains home-screen helpers that compute an entry's detail off the main thread and log new
 * entries that start now. Both logging paths follow the same order. They insert through logDao,
 * refresh the widget and send a UI event. Then, if Health Connect is enabled, they write the entry
 * with the id returned by the insert.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.runtime.ProduceStateScope
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.RecentDrink
import com.uc.caffeine.data.resolvedZoneId
import com.uc.caffeine.ui.viewmodel.AddScreenUiEvent
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.ui.viewmodel.HomeScreenUiEvent
import com.uc.caffeine.util.ConsumptionContributionDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Produces the computed detail state for a consumption entry.
 */
suspend fun ProduceStateScope<ConsumptionContributionDetail>.produceConsumptionDetail(
    caffeineViewModel: CaffeineViewModel,
    entry: ConsumptionEntry,
    currentTimeMillis: Long
) {
    // Runs the per-step, per-minute summation on the Default dispatcher, then publishes the result
    // as the produced state.
    value = withContext(Dispatchers.Default) {
        computeConsumptionDetail(caffeineViewModel, entry, currentTimeMillis)
    }
}

/**
 * Logs a copy of an entry again, starting now.
 */
suspend fun CaffeineViewModel.logAgain(entry: ConsumptionEntry) {
    // Clears the id and finish time so the copy is logged as an unfinished entry starting now.
    val newEntry = entry.copy(
        id = 0,
        startedAtMillis = System.currentTimeMillis(),
        finishedAtMillis = null
    )
    // The returned id is the one attached to the Health Connect record below.
    val newId = logDao.logDrink(newEntry)
    triggerWidgetRefresh()
    homeScreenEventsChannel.send(HomeScreenUiEvent.LogActionCompleted("Logged ${entry.drinkName} again"))

    val settings = userSettings.value
    if (settings.healthConnectEnabled) {
        with(healthConnectManager) {
            // Failures from the Health Connect write are discarded; the local log and its event
            // have already gone through.
            runCatching {
                writeEntry(
                    entry = newEntry.copy(id = newId.toInt()),
                    zoneId = settings.resolvedZoneId(),
                    null
                )
            }
        }
    }
}

/**
 * Logs a recent drink as a new entry starting now.
 */
suspend fun CaffeineViewModel.logRecentDrink(recentDrink: RecentDrink) {
    // Same flow as logAgain, except the event goes to the add screen's channel.
    val newEntry = recentDrink.newEntry(System.currentTimeMillis())
    val newId = logDao.logDrink(newEntry)
    triggerWidgetRefresh()
    addScreenEventsChannel.send(AddScreenUiEvent.DrinkLogged(recentDrink.drinkName))

    val settings = userSettings.value
    if (settings.healthConnectEnabled) {
        with(healthConnectManager) {
            // Health Connect write errors are swallowed here too.
            runCatching {
                writeEntry(
                    entry = newEntry.copy(id = newId.toInt()),
                    zoneId = settings.resolvedZoneId(),
                    null
                )
            }
        }
    }
}

/** A new entry of [recentDrink] starting at [startedAtMillis]. */
fun RecentDrink.newEntry(startedAtMillis: Long): ConsumptionEntry {
    // The id and finish time are not passed, so the entry takes the constructor's defaults for
    // them.
    val recentDrink = this
    return ConsumptionEntry(
        drinkName = recentDrink.drinkName,
        caffeineMg = recentDrink.caffeineMg,
        emoji = recentDrink.emoji,
        presetItemId = recentDrink.presetItemId,
        quantity = recentDrink.quantity,
        unitKey = recentDrink.unitKey,
        unitCaffeineMg = recentDrink.unitCaffeineMg,
        imageName = recentDrink.imageName,
        absorptionRate = recentDrink.absorptionRate,
        startedAtMillis = startedAtMillis,
        durationMinutes = recentDrink.durationMinutes
    )
}
