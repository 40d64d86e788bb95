/*
 * Draws the full-screen barcode scanner as a composable function object whose constructor captures
 * every input: callbacks, launchers, the Android context and several MutableState holders shared
 * with the caller. The fixed showPreview flag chooses between the live camera feed (with its scan
 * window and hint) and the camera-access panel, and the top button row and bottom photo-picker
 * column are drawn in both cases. Camera callbacks write back into the shared torch-availability
 * and camera-access states, and the torch toggle writes flashOn, which the feed reads on the next
 * recomposition.
 */
package com.uc.caffeine.ui.scanner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Content of the barcode scanner: the live camera feed with its scan window
 * and hint while [showPreview] is set, otherwise the camera-access panel; on
 * top a row with the close and torch buttons, at the bottom the photo-picker
 * fallback.
 */
internal class BarcodeScannerContent(
    private val showPreview: Boolean,
    private val onBarcode: (String) -> Unit,
    private val permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    private val context: android.content.Context,
    private val flashOn: androidx.compose.runtime.MutableState<Boolean>,
    private val torchAvailable: androidx.compose.runtime.MutableState<Boolean>,
    private val cameraAccess: androidx.compose.runtime.MutableState<com.uc.caffeine.ui.scanner.CameraAccess>,
    private val scanResult: androidx.compose.runtime.MutableState<String?>,
    private val canRequestPermission: androidx.compose.runtime.MutableState<Boolean>,
    private val onClose: () -> Unit,
    private val haptics: com.uc.caffeine.ui.components.AppHaptics,
    private val photoLauncher: androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, android.net.Uri?>,
    private val photoRequest: androidx.activity.result.PickVisualMediaRequest,
    private val noBarcodeFound: androidx.compose.runtime.MutableState<Boolean>,
) : @androidx.compose.runtime.Composable () -> Unit {
    /**
     * Implementing a composable function type lets an instance be passed wherever a composable
     * lambda slot is expected. Reading each MutableState's value inside this function subscribes
     * the composition to it, so a write from a callback or from the caller redraws the parts that
     * read it.
     */
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // The Box stacks its children in order: first the feed or the panel, then the top row and
        // the bottom column, so the buttons stay tappable above the preview.
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
        ) {
            // showPreview is a constructor value, not state, so this branch stays fixed for the
            // life of the instance, and cameraAccess becoming Unavailable does not by itself
            // switch to the panel here.
            if (showPreview) {
                // A camera error switches cameraAccess to Unavailable. The torch callback stores
                // availability for the bound camera, which decides below whether the torch button
                // exists.
                CameraFeed(
                    torchEnabled = flashOn.value,
                    onTorchAvailabilityChanged = { available -> torchAvailable.value = available },
                    onBarcodeDetected = onBarcode,
                    onCameraError = { cameraAccess.value = com.uc.caffeine.ui.scanner.CameraAccess.Unavailable },
                    modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                )
                // The frame shows the found look as soon as scanResult holds any non-null string;
                // this class only reads scanResult and never writes it.
                com.uc.caffeine.ui.scanner.ScanWindow(
                    barcodeFound = scanResult.value != null,
                    modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.Center).size(width = 280.dp, height = 180.dp),
                )
                // The hint is centred like the scan window and then moved 125dp down. The window
                // is 180dp tall, so its lower edge is 90dp below the centre, and the hint's centre
                // lands 35dp below that edge. Changing the window height means rechecking this
                // offset so the text does not overlap the frame.
                androidx.compose.material3.Text(
                    text = androidx.compose.ui.res.stringResource(com.uc.caffeine.R.string.scanner_hint),
                    modifier = androidx.compose.ui.Modifier
                        .align(androidx.compose.ui.Alignment.Center)
                        .offset(y = 125.dp)
                        .padding(horizontal = 32.dp),
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center,
                )
            } else {
                // Without the preview, the panel reads the current cameraAccess and
                // canRequestPermission values. Its two actions are built from the permission
                // launcher and the context through LauncherAction and ContextAction, with their
                // integer arguments passed as they stand.
                CameraAccessPanel(
                    access = cameraAccess.value,
                    canRequestPermission = canRequestPermission.value,
                    onRequest = LauncherAction(permissionLauncher, 3),
                    onOpenSettings = ContextAction(context, 1),
                    modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.Center),
                )
            }
            // SpaceBetween pins the close button to the start and the torch toggle to the end, and
            // the close button stays at the start when the torch is hidden. The top and horizontal
            // safe-drawing insets are applied before the 12dp padding, so the padding is added
            // inside the inset area.
            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Over the camera preview the chrome floats on a dark scrim
                // plate so it reads on any backdrop; without the feed it sits
                // on the theme surface instead.
                androidx.compose.material3.FilledIconButton(
                    onClick = onClose,
                    colors = androidx.compose.material3.IconButtonDefaults.filledIconButtonColors(
                        containerColor = if (showPreview) Color.Black.copy(alpha = 0.45f) else MaterialTheme.colorScheme.surfaceContainerHighest,
                        contentColor = if (showPreview) Color.White else MaterialTheme.colorScheme.onSurface,
                    ),
                    content = closeButtonContent,
                )
                // Torch uses the same chrome colors but hides — not merely
                // disables — when the bound camera has no flash unit. Only
                // shown over the live camera preview.
                if (showPreview && torchAvailable.value) {
                    // Each change plays the toggle haptic and writes the checked value into the
                    // flash state, which switches the torch.
                    androidx.compose.material3.FilledIconToggleButton(
                        checked = flashOn.value,
                        onCheckedChange = { checked -> haptics.toggle(); flashOn.value = checked },
                        colors = androidx.compose.material3.IconButtonDefaults.filledIconToggleButtonColors(
                            containerColor = Color.Black.copy(alpha = 0.45f),
                            contentColor = Color.White,
                        ),
                        content = {
                            Icon(
                                imageVector = if (flashOn.value) Icons.Filled.FlashOn else Icons.Filled.FlashOff,
                                contentDescription = null,
                            )
                        },
                    )
                }
            }
            // Photo-picker fallback, kept inside the bottom and horizontal
            // safe-drawing insets.
            androidx.compose.foundation.layout.Column(
                modifier = androidx.compose.ui.Modifier
                    .align(androidx.compose.ui.Alignment.BottomCenter)
                    .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom))
                    .padding(horizontal = 24.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The message appears only while noBarcodeFound is true. The same state holder is
                // handed to the photo action below, and nothing in this class resets it.
                if (noBarcodeFound.value) {
                    // The width is capped at 360dp so the message wraps instead of stretching
                    // across wide screens.
                    androidx.compose.material3.Text(
                        text = androidx.compose.ui.res.stringResource(com.uc.caffeine.R.string.scanner_no_barcode_in_photo),
                        modifier = androidx.compose.ui.Modifier.widthIn(max = 360.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                    )
                }
                // The click handler is a PhotoPickAction holding the launcher, the picker request,
                // the noBarcodeFound state and the value 18. The picked Uri reaches the result
                // callback given when the launcher was registered, not this class.
                androidx.compose.material3.FilledTonalButton(
                    onClick = PhotoPickAction(photoLauncher, photoRequest, noBarcodeFound, 18),
                    contentPadding = ButtonDefaults.ButtonWithIconContentPadding,
                    content = photoButtonContent,
                )
            }
        }
    }
}
