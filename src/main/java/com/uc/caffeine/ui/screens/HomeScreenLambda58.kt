package com.uc.caffeine.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composer as GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel

// Lays out the home list, padded at the bottom by the given inset plus 16dp.
class HomeScreenLambda58(
    private val totalConsumed: MutableState<*>,
    private val todayPoints: MutableState<*>,
    private val loggingDose: MutableState<*>,
    private val viewModel: CaffeineViewModel,
    private val leaveNowTime: MutableState<*>,
    private val pickerDate: MutableState<*>,
    private val historyItems: MutableState<*>,
    private val userSettings: MutableState<*>,
    private val haptics: AppHaptics,
    private val showClearConfirmation: MutableState<*>,
    private val caffeineTrend: MutableState<*>,
    private val trendData: MutableState<*>,
    private val selectedHistoryCategory: MutableState<*>,
    private val visibleHistoryCount: MutableState<*>,
    private val leaveNowCurve: MutableState<*>
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        val columnScopeInstance = o as ColumnScope
        val dp = o1 as Dp
        val composer = o2 as Composer
        val intValue = o3 as Int
        // Bits 2..1 describe the scope. If they are 0, the composer compares it and records 4 for
        // changed or 2 for same.
        var flags = if ((intValue and 6) == 0) {
            (if ((composer as GapComposer).changed(columnScopeInstance)) 4 else 2) or intValue
        } else {
            intValue
        }
        // Bits 5..4 do the same for the inset value, recording 32 for changed or 16 for same.
        if ((intValue and 48) == 0) {
            val value = dp.value
            flags = flags or if ((composer as GapComposer).changed(value)) 32 else 16
        }
        // 0x93 covers the low bit, both parameter pairs and bit 128. Reading 146 means the scope
        // and inset are unchanged, so the body may be skipped.
        val z = (flags and 0x93) != 146
        val i1 = flags and 1
        val composer1 = composer as GapComposer
        if (composer1.shouldExecute(z, i1)) {
            // A weight of 1 with fill set to true makes the list take all the column height left
            // by its siblings.
            val modifier = with(columnScopeInstance) { Modifier.fillMaxWidth(1f).weight(1f, true) }
            // The mask 7 leaves start, top and end at their defaults. Only the bottom is set, to
            // the inset plus 16: a 24dp inset gives 40dp.
            val paddingValuesImpl = PaddingValues(bottom = Dp(dp.value + 16f))
            // The twelve holders checked here decide when the item builder is rebuilt. The
            // viewModel is compared by instance.
            val changed = composer1.changed(totalConsumed) or
                composer1.changed(todayPoints) or
                composer1.changed(loggingDose) or
                composer1.changedInstance(viewModel) or
                composer1.changed(leaveNowTime) or
                composer1.changed(pickerDate) or
                composer1.changed(historyItems) or
                composer1.changed(userSettings) or
                composer1.changed(haptics) or
                composer1.changed(showClearConfirmation) or
                composer1.changed(caffeineTrend) or
                composer1.changed(trendData)
            var rememberedValue = composer1.rememberedValue()
            // On first composition the slot is Empty, so the builder is always created once.
            if (changed || rememberedValue === Composer.Companion.Empty) {
                val lambda = HomeScreenLambda4(
                    totalConsumed,
                    todayPoints,
                    viewModel,
                    userSettings,
                    haptics,
                    loggingDose,
                    leaveNowTime,
                    pickerDate,
                    historyItems,
                    selectedHistoryCategory,
                    showClearConfirmation,
                    caffeineTrend,
                    visibleHistoryCount,
                    trendData,
                    leaveNowCurve
                )
                composer1.updateRememberedValue(lambda)
                rememberedValue = lambda
            }
            // The remembered builder is passed as the LazyColumn content, so the items are defined
            // by it and not inline here.
            lazyColumn(
                composer1, modifier, paddingValuesImpl,
                rememberedValue as Function1<Any?, Unit>
            )
        } else {
            composer1.skipToGroupEnd()
        }
        return Unit
    }
}
