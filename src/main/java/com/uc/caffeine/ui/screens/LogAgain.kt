package com.uc.caffeine.ui.screens

import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import kotlinx.coroutines.CoroutineScope

/** The detail sheet's primary action: logs the entry again (class 2). */
class LogAgain(
    private val entry: ConsumptionEntry,
    private val model: CaffeineViewModel,
    private val continuation: Any?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.logAgain(entry)
}
