/*
 * Composes the home screen's scrolling list inside a column and takes the bottom inset as a Dp. It
 * first merges change flags for the column scope and the inset into the incoming flags. Unless
 * Compose may skip the call, it gives the list the remaining column height with weight 1 and full
 * width. It then remembers a HomeListItems content lambda built from the screen's states and
 * passes it to lazyColumn.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel

// Lays out the home list, padded at the bottom by the given inset plus 16dp.
class HomeListContent(
    private val historyLoading: MutableState<*>,
    private val settingsState: MutableState<*>,
    private val level: MutableState<*>,
    private val viewModel: CaffeineViewModel,
    private val viewMode: MutableState<*>,
    private val selectedPoint: MutableState<*>,
    private val chartRange: MutableState<*>,
    private val history: MutableState<*>,
    private val haptics: AppHaptics,
    private val userSettings: MutableState<*>,
    private val coach: MutableState<*>,
    private val whatsNewVisible: MutableState<*>,
    private val selectedEntry: MutableState<*>,
    private val coachExpanded: MutableState<*>,
    private val whatsNewOpen: MutableState<*>
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        val columnScopeInstance = o as ColumnScope
        val dp = o1 as Dp
        val composer = o2 as Composer
        val intValue = o3 as Int
        // Bits 1 and 2 describe the scope. If the caller left them zero, the scope is compared
        // here: 4 means changed, 2 means same.
        var flags = if ((intValue and 6) == 0) {
            (if (composer.changed(columnScopeInstance)) 4 else 2) or intValue
        } else {
            intValue
        }
        // Bits 4 and 5 do the same for the inset, compared by its float value: 32 means changed,
        // 16 means same.
        if ((intValue and 48) == 0) {
            val value = dp.value
            flags = flags or if (composer.changed(value)) 32 else 16
        }
        // Mask 0x93 covers bits 0, 1, 4 and 7, and only the value 146 (bits 1, 4 and 7) lets the
        // body be skipped. For example, scope same (2) plus inset same (16) plus bit 7 (128) from
        // the caller gives 146. Any set bit 0 or a changed argument makes z true.
        val z = (flags and 0x93) != 146
        val i1 = flags and 1
        if (composer.shouldExecute(z, i1)) {
            val modifier = with(columnScopeInstance) { Modifier.fillMaxWidth(1f).weight(1f, true) }
            // The list's bottom padding is the inset plus 16dp, for example a 20dp inset gives
            // 36dp.
            val paddingValuesImpl = PaddingValues(bottom = Dp(dp.value + 16f))
            // The remembered item lambda is rebuilt when any of the compared states, haptics or
            // the view model instance has changed since the last composition.
            val changed = composer.changed(historyLoading) or
                composer.changed(settingsState) or
                composer.changed(level) or
                composer.changedInstance(viewModel) or
                composer.changed(viewMode) or
                composer.changed(selectedPoint) or
                composer.changed(chartRange) or
                composer.changed(history) or
                composer.changed(haptics) or
                composer.changed(userSettings) or
                composer.changed(coach) or
                composer.changed(whatsNewVisible)
            var rememberedValue = composer.rememberedValue()
            if (changed || rememberedValue === Composer.Companion.Empty) {
                // HomeListItems gets the states themselves rather than their values, so the items
                // read current values when they run.
                val lambda = HomeListItems(
                    historyLoading,
                    settingsState,
                    viewModel,
                    history,
                    haptics,
                    level,
                    viewMode,
                    selectedPoint,
                    chartRange,
                    selectedEntry,
                    userSettings,
                    coach,
                    coachExpanded,
                    whatsNewVisible,
                    whatsNewOpen
                )
                composer.updateRememberedValue(lambda)
                rememberedValue = lambda
            }
            lazyColumn(
                composer, modifier, paddingValuesImpl,
                rememberedValue as Function1<Any?, Unit>
            )
        } else {
            // When the call is skipped, the previously emitted list stays as it was.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
