package com.uc.caffeine.ui.scanner

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult

/**
 * Result of the scanner's `onPauseOrDispose` block; running it does nothing.
 */
internal class BarcodeScannerPauseOrDispose : LifecyclePauseOrDisposeEffectResult {
    /**
     * Runs on pause or disposal and releases nothing.
     */
    override fun runPauseOrOnDisposeEffect() {
    }
}
