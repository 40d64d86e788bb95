/*
 * Wraps two no-argument actions on a logged entry, chosen by classId. Value 0 launches LogAgain in
 * the view model's scope, and any other value launches deleteEntry. Both return Unit at once,
 * without waiting for the work.
 */
package com.uc.caffeine.ui.screens

import androidx.lifecycle.viewModelScope
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import kotlinx.coroutines.launch

class EntryActions(
    val model: CaffeineViewModel,
    val entry: ConsumptionEntry,
    // Selects which of the merged lambda bodies runs.
    val classId: Int
) : Function0<Any?> {

    override operator fun invoke(): Any? {
        when (classId) {
            0 -> {
                // Launching in viewModelScope ties the work to the view model's lifetime, so it is
                // cancelled when the view model is cleared.
                model.viewModelScope.launch(
                    block =
                    LogAgain(entry, model, null, 2)
                )
                return Unit
            }
            else -> {
                model.viewModelScope.launch(
                    block =
                    { model.deleteEntry(entry) }
                )
                return Unit
            }
        }
    }
}
