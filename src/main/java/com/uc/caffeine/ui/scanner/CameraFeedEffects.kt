package com.uc.caffeine.ui.scanner

import androidx.camera.core.Camera
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
internal fun setTorchEnabled(
    camera: MutableState<Camera?>,
    torchOn: Boolean
) {
    fun setTorch() {
        camera.value?.cameraControl?.enableTorch(torchOn)
    }
    // Reruns when the camera or torchOn changes. It does nothing while no camera is bound.
    LaunchedEffect(camera.value, torchOn) {
        setTorch()
    }
}
