package com.uc.caffeine.ui.scanner

import androidx.compose.runtime.MutableState
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.screens.analytics.SourceView

/**
 * Change handler shared by several controls: writes the new value into [state]
 * and plays [haptics] feedback, with the behaviour picked by [mode].
 *
 * Mode 0 stores the first scanned barcode only, modes 1 and 2 store a toggle's
 * checked value, and the remaining modes switch a `SourceView` to
 * `CATEGORY` (3) or `ITEM` (otherwise) when that segment gets checked.
 */
internal class ScannerFeedbackAction(
    private val haptics: AppHaptics,
    private val state: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // A non-String value throws ClassCastException here; mode 0 expects the scanned
                // barcode text.
                val barcode = value as String
                // Only the first barcode is stored and confirmed. Later results are dropped while
                // the state holds a value, so the confirm haptic plays once.
                if (state.value == null) {
                    state.value = barcode
                    haptics.confirm()
                }
            }
            1 -> {
                val checked = value as Boolean
                // Every checked change plays the toggle haptic, even when the value written back
                // is unchanged.
                haptics.toggle()
                state.value = checked
            }
            2 -> {
                val checked = value as Boolean
                haptics.toggle()
                state.value = checked
            }
            3 -> {
                val checked = value as Boolean
                // Unchecking is ignored and re-checking the selected segment does nothing, so the
                // haptic plays only on a real switch.
                if (checked && state.value != SourceView.CATEGORY) {
                    haptics.toggle()
                    state.value = SourceView.CATEGORY
                }
            }
            else -> {
                val checked = value as Boolean
                if (checked && state.value != SourceView.ITEM) {
                    haptics.toggle()
                    state.value = SourceView.ITEM
                }
            }
        }
    }
}
