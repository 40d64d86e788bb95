package com.uc.caffeine.ui.scanner

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

/** Restores the previous status bar icon appearance when disposed. */
internal class LightStatusBarIconsDisposable(
    private val controller: WindowInsetsControllerCompat,
    private val wasLight: Boolean,
) : DisposableEffectResult {
    /**
     * wasLight must be read before the icons were changed, or this restores the changed value.
     */
    override fun dispose() {
        controller.isAppearanceLightStatusBars = wasLight
    }
}
