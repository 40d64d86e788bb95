/*
 * Picks the icon for the camera-access panel from the current CameraAccess state.
 */
package com.uc.caffeine.ui.scanner

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.NoPhotography
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.VideocamOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The camera-access panel's icon: a camera to ask for, a crossed-out one when denied or missing. */
@Composable
fun CameraAccessIcon(access: CameraAccess, modifier: Modifier) {
    Icon(
        imageVector = when (access) {
            // Asking for access and already having it show the same plain camera. Denied and
            // Unavailable get different crossed-out icons, so the two cases can be told apart.
            CameraAccess.Granted, CameraAccess.NeedsExplaining -> Icons.Rounded.PhotoCamera
            CameraAccess.Denied -> Icons.Rounded.NoPhotography
            CameraAccess.Unavailable -> Icons.Rounded.VideocamOff
        },
        contentDescription = null,
        modifier = modifier,
    )
}
