/*
 * Wraps a CameraAccessPanel call in a class that implements a composable function type, with the
 * arguments captured at construction, so the call can be handed on and run later as a composable
 * lambda.
 */
package com.uc.caffeine.ui.scanner

import androidx.compose.ui.Modifier

/**
 * Re-invokes [CameraAccessPanel] with the captured arguments.
 */
internal class CameraAccessPanelContent(
    private val access: com.uc.caffeine.ui.scanner.CameraAccess,
    private val canRequestPermission: Boolean,
    private val onRequest: () -> Unit,
    private val onOpenSettings: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // Each run passes the fields exactly as they were captured.
        CameraAccessPanel(
            access = access,
            canRequestPermission = canRequestPermission,
            onRequest = onRequest,
            onOpenSettings = onOpenSettings,
            modifier = modifier,
        )
    }
}
