package com.uc.caffeine.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback

/** The app's haptic vocabulary, one call per kind of feedback. */
@Stable
class AppHaptics(private val feedback: HapticFeedback) {
    fun tap() = feedback.performHapticFeedback(HapticFeedbackType.ContextClick)
    fun toggle() = feedback.performHapticFeedback(HapticFeedbackType.ToggleOn)
    fun navigation() = feedback.performHapticFeedback(HapticFeedbackType.SegmentTick)
    fun confirm() = feedback.performHapticFeedback(HapticFeedbackType.Confirm)
    fun success() = feedback.performHapticFeedback(HapticFeedbackType.Confirm)
    fun warning() = feedback.performHapticFeedback(HapticFeedbackType.Reject)
}

@Composable
fun rememberAppHaptics(): AppHaptics {
    val feedback = LocalHapticFeedback.current
    return remember(feedback) { AppHaptics(feedback) }
}
