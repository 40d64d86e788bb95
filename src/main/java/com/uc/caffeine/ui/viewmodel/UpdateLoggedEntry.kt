package com.uc.caffeine.ui.viewmodel

import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.DrinkUnit
import com.uc.caffeine.data.resolvedZoneId
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

/**
 * The edit sheet's save, run in the view model's scope: the entry becomes [quantity] servings of
 * [unit], from [startedAtMillis], over [durationMinutes]; the widget, Health Connect and the home
 * screen hear of it.
 */
class UpdateLoggedEntry(
    private val quantity: Double,
    private val unit: DrinkUnit,
    private val durationMinutes: Int,
    private val model: CaffeineViewModel,
    private val entry: ConsumptionEntry,
    private val startedAtMillis: Long,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val updated = entry.copy(
            quantity = quantity,
            unitKey = unit.unitKey,
            unitCaffeineMg = unit.caffeineMg,
            caffeineMg = (unit.caffeineMg * quantity).roundToInt(),
            startedAtMillis = startedAtMillis,
            durationMinutes = durationMinutes,
        )
        model.logDao.update(updated)
        model.triggerWidgetRefresh()
        model.homeScreenEventsChannel.send(HomeScreenUiEvent.LogActionCompleted("Updated ${entry.drinkName}"))
        val settings = model.userSettings.value
        if (settings.healthConnectEnabled) runCatching { model.healthConnectManager.writeEntry(updated, settings.resolvedZoneId()) }
    }
}
