package com.uc.caffeine.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FiniteAnimationSpec
import kotlinx.coroutines.delay

/**
 * One entrance phase of the [EnterInSequence] chain: waits [order] times
 * [stepMillis], then animates [progress] to 1 over [spec].
 */
internal suspend fun animateInSequenceStep(
    order: Int,
    progress: Animatable<Float, AnimationVector1D>,
    spec: FiniteAnimationSpec<Float>,
    stepMillis: Long,
) {
    // For example, order 3 with stepMillis 80 waits 240 ms. A zero or negative product starts at
    // once.
    delay(order * stepMillis); progress.animateTo(1f, spec)
}
