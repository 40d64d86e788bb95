package com.uc.caffeine.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.uc.caffeine.ui.components.AppHaptics

/** The chart's point selection: a tap on a new point plays a haptic; the point (or null) is stored in [target]. */
class ChartPointSelection(
    private val classId: Int,
    private val haptics: AppHaptics,
    private val selected: State<*>,
    private val target: MutableState<*>,
    private val flag: Boolean,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(point: Any?) {
        if (point != null && point != selected.value) haptics.tap()
        (target as MutableState<Any?>).value = point
    }
}
