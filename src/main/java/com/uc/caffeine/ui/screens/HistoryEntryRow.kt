/*
 * Renders one row of the consumption history as a composable lambda. It passes the entry, its
 * display index, the list size and the current settings to ConsumptionHistoryListItem, with a
 * minimum height of 56 dp. The tap handler is an OpenEntrySheet built from haptics, entry and the
 * selected-entry state. It is remembered in the composition and rebuilt only when haptics or entry
 * change.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.uc.caffeine.OpenEntrySheet
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.components.AppHaptics

class HistoryEntryRow(
    val entry: ConsumptionEntry,
    val displayIndex: Int,
    val entries: List<*>,
    val haptics: AppHaptics,
    val settingsState: State<*>,
    val selectedEntryState: MutableState<*>
) : Function3<Any?, Any?, Any?, Any?> {
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = p3 as Int
        // The body runs unless the change flags mark the call as skippable; in that case
        // skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            // The size is read on each composition, so the total matches the list as it stands
            // now.
            val totalEntries = entries.size
            val settings = settingsState.value as UserSettings
            // This uses or rather than ||, so both changed calls always run; each call records its
            // argument in the slot table, and skipping one would shift later slots.
            val inputsChanged = composer.changed(haptics) or composer.changed(entry)
            var onOpenDetail = composer.rememberedValue()
            // Composer.Empty means nothing has been stored yet, so the first composition always
            // builds the handler.
            if (inputsChanged || onOpenDetail == Composer.Empty) {
                onOpenDetail = OpenEntrySheet(haptics, entry, selectedEntryState, 20)
                composer.updateRememberedValue(onOpenDetail)
            }
            @Suppress("UNCHECKED_CAST")
            val function = onOpenDetail as Function0<Unit>
            val modifier: Modifier = Modifier.heightIn(min = Dp(56.0f))
            HomeScreenKt.ConsumptionHistoryListItem(
                entry, displayIndex, totalEntries, settings, function, modifier, composer, 196608
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
