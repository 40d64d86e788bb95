package com.uc.caffeine.ui.screens

import androidx.lifecycle.ViewModelKt
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import kotlinx.coroutines.JobKt
import kotlinx.coroutines.flow.internal.`ChannelFlow$collect$2`

/**
 * Both bodies launch a coroutine in the view model's scope with model and entry, and return before
 * it completes.
 */
class HomeScreenLambda17(
    val model: CaffeineViewModel,
    val entry: ConsumptionEntry,
    // Selects which of the merged lambda bodies runs.
    val classId: Int
) : Function0<Any?> {

    override operator fun invoke(): Any? {
        when (classId) {
            0 -> {
                JobKt.`launch$default`(
                    ViewModelKt.getViewModelScope(model), null, null,
                    `HomeScreenKt$HomeScreen$5$detail$2$1`(entry, model, null, 2), 3
                )
                return Unit
            }
            else -> {
                JobKt.`launch$default`(
                    ViewModelKt.getViewModelScope(model), null, null,
                    `ChannelFlow$collect$2`(model, entry, null, 1), 3
                )
                return Unit
            }
        }
    }
}
