/*
 * A no-argument click callback that plays a tap haptic, then writes its entry into the shared
 * selection state.
 */
package com.uc.caffeine

import androidx.compose.runtime.MutableState
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.components.AppHaptics

/** A history row's tap (class 20): opens the entry's sheet. */
class OpenEntrySheet(
    private val haptics: AppHaptics,
    private val entry: ConsumptionEntry,
    private val selectedEntryState: MutableState<*>,
    private val classId: Int,
) : Function0<Unit> {
    /**
     * The state is star-projected, so invoke casts it to write; the caller must pass a state whose
     * value accepts a ConsumptionEntry.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        haptics.tap()
        (selectedEntryState as MutableState<Any?>).value = entry
    }
}
