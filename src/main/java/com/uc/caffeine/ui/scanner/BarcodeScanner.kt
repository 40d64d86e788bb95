/*
 * Builds a full-screen barcode scanner: it works out camera access from the device's camera
 * feature and the CAMERA permission, requests the permission when needed, and shows either a dark
 * camera surface or a panel explaining why the camera can't be used. Barcodes can come from camera
 * frames or from a picked photo decoded once with ML Kit. Both paths feed one detector callback
 * that keeps only the first value, and an effect then hands that value to the caller. Access,
 * torch, result and photo-failure state live in BarcodeScanner and are passed down as MutableState
 * objects. CameraFeed binds a preview and an analyzer to the lifecycle and drives the torch,
 * LightStatusBarIcons switches the status bar icons while it is composed, and ScanWindow draws the
 * animated frame outline.
 */
package com.uc.caffeine.ui.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.compose.CameraXViewfinder
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.camera.viewfinder.core.ImplementationMode
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.FlashOff
import androidx.compose.material.icons.rounded.FlashOn
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.uc.caffeine.R
import com.uc.caffeine.ui.components.ExpressiveIconBadge
import com.uc.caffeine.ui.components.rememberAppHaptics
import com.uc.caffeine.ui.components.rememberImagePickerRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * onBarcodeScanned is called from an effect keyed on the stored result, not from the detector
 * itself. The first run sees null and does nothing, and since the result is set only once, the
 * callback fires once per composition of this screen.
 */
@Composable
fun BarcodeScanner(
    onBarcodeScanned: (String) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    val haptics = rememberAppHaptics()
    val scope = rememberCoroutineScope()
    // Having no camera at all wins over the permission check, so such a device shows Unavailable
    // even when the permission is granted. A missing grant starts as NeedsExplaining, not Denied.
    val cameraAccessState = remember {
        mutableStateOf(
            when {
                !context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ->
                    CameraAccess.Unavailable
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED ->
                    CameraAccess.Granted
                else -> CameraAccess.NeedsExplaining
            },
        )
    }
    var cameraAccess by cameraAccessState
    // Starts true, so Denied shows the settings button only after a refused request finds that the
    // rationale is no longer offered.
    val canRequestPermissionState = remember { mutableStateOf(true) }
    var canRequestPermission by canRequestPermissionState
    // These two are passed down as MutableState objects, unlike the delegated values read in this
    // function.
    val isTorchOn = remember { mutableStateOf(false) }
    val hasTorch = remember { mutableStateOf(false) }
    val imageDecodeFailedState = remember { mutableStateOf(false) }
    var imageDecodeFailed by imageDecodeFailedState
    val scannedBarcodeState = remember { mutableStateOf<String?>(null) }
    var scannedBarcode by scannedBarcodeState
    // A grant switches straight to Granted. A refusal records Denied together with whether the
    // system dialog can still be shown.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            cameraAccess = CameraAccess.Granted
        } else {
            // Once the system stops offering the dialog, only the app settings can grant access.
            canRequestPermission =
                activity?.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) == true
            cameraAccess = CameraAccess.Denied
        }
    }
    // Runs on every resume, so access granted in the app settings is picked up on return, and a
    // camera that failed to bind is tried again. Without a grant, the current Denied or
    // NeedsExplaining state is kept.
    LifecycleResumeEffect(Unit) {
        cameraAccess = when {
            !context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ->
                CameraAccess.Unavailable
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED ->
                CameraAccess.Granted
            else -> cameraAccess
        }
        // Nothing needs undoing on pause, because the effect only reads and writes state.
        onPauseOrDispose { }
    }
    // The guard makes the first barcode win. Later detections from the camera or a photo are
    // dropped with no second haptic, because scannedBarcode stays set. The lambda reads the state
    // through the delegate on each call, not a value captured when it was created.
    val onBarcodeDetected: (String) -> Unit = remember(haptics) {
        { barcode ->
            if (scannedBarcode == null) {
                haptics.success()
                scannedBarcode = barcode
            }
        }
    }
    LaunchedEffect(scannedBarcode) {
        scannedBarcode?.let(onBarcodeScanned)
    }
    val imagePickerRequest = rememberImagePickerRequest()
    // A null uri means nothing was picked, so nothing changes. The ML Kit client is created and
    // closed by use for each pick. runCatching turns any failure to load or process the file into
    // null, so an unreadable image and an image with no barcode both set imageDecodeFailed.
    // Barcodes whose rawValue is null are skipped.
    val imagePicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri != null) {
            scope.launch {
                val barcode = runCatching {
                    BarcodeScanning.getClient().use { scanner ->
                        scanner.process(InputImage.fromFilePath(context, uri))
                            .await()
                            .firstNotNullOfOrNull { it.rawValue }
                    }
                }.getOrNull()
                if (barcode != null) {
                    onBarcodeDetected(barcode)
                } else {
                    imageDecodeFailed = true
                }
            }
        }
    }
    // This one flag drives the black surface, the white content, the light status bar icons and
    // showPreview together.
    val isCameraGranted = cameraAccess == CameraAccess.Granted

    // LightStatusBarIcons is composed only while access is granted, so leaving Granted disposes it
    // and restores the earlier status bar look.
    if (isCameraGranted) LightStatusBarIcons()
    Surface(
        modifier = modifier.fillMaxSize(),
        color = if (isCameraGranted) Color.Black else MaterialTheme.colorScheme.surfaceContainer,
        contentColor = if (isCameraGranted) Color.White else MaterialTheme.colorScheme.onSurface
    ) {
        // The photo button resets the flag before each pick, so the next failed pick changes the key
        // from false to true again and repeats the haptic. While it is set, the message shows.
        LaunchedEffect(imageDecodeFailed) {
            if (imageDecodeFailed) {
                haptics.warning()
            }
        }
        // Receives the state holders themselves rather than their values, along with both
        // launchers. The trailing () invokes whatever this call returns.
        BarcodeScannerContent(
            showPreview = isCameraGranted,
            onBarcode = onBarcodeDetected,
            permissionLauncher = permissionLauncher,
            context = context,
            flashOn = isTorchOn,
            torchAvailable = hasTorch,
            cameraAccess = cameraAccessState,
            scanResult = scannedBarcodeState,
            canRequestPermission = canRequestPermissionState,
            onClose = onClose,
            haptics = haptics,
            photoLauncher = imagePicker,
            photoRequest = imagePickerRequest,
            noBarcodeFound = imageDecodeFailedState,
        )()
    }
}

/**
 * Maps each access state other than Granted to a title, a body and at most one action.
 * NeedsExplaining always offers the request. Denied offers the request while canRequestPermission
 * is true and the settings button otherwise. Unavailable has no button. For Granted, the function
 * returns before emitting anything.
 */
@Composable
fun CameraAccessPanel(
    access: CameraAccess,
    canRequestPermission: Boolean,
    onRequest: () -> Unit,
    onOpenSettings: () -> Unit,
    modifier: Modifier,
) {
    // Declared without values and assigned in each branch. The Granted branch returns, so both are
    // set by the time the Column reads them.
    val titleRes: Int
    val bodyRes: Int
    when (access) {
        CameraAccess.NeedsExplaining -> {
            titleRes = R.string.scanner_permission_title
            bodyRes = R.string.scanner_permission_body
        }
        CameraAccess.Denied -> {
            titleRes = R.string.scanner_permission_denied_title
            bodyRes = R.string.scanner_permission_denied_body
        }
        CameraAccess.Unavailable -> {
            titleRes = R.string.scanner_no_camera_title
            bodyRes = R.string.scanner_no_camera_body
        }
        CameraAccess.Granted -> return
    }

    Column(
        modifier = modifier
            .widthIn(max = 420.dp)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ExpressiveIconBadge(0, size = 88.dp) { badgeModifier ->
            CameraAccessIcon(
                access = access,
                modifier = badgeModifier,
            )
        }
        Text(
            stringResource(titleRes),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        Text(
            stringResource(bodyRes),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        when (access) {
            CameraAccess.NeedsExplaining -> {
                Button(
                    onClick = onRequest,
                ) {
                    Text(stringResource(R.string.scanner_grant_permission))
                }
            }
            CameraAccess.Denied -> {
                if (canRequestPermission) {
                    Button(
                        onClick = onRequest,
                    ) {
                        Text(stringResource(R.string.scanner_grant_permission))
                    }
                } else {
                    Button(
                        onClick = onOpenSettings,
                    ) {
                        Text(stringResource(R.string.scanner_open_settings))
                    }
                }
            }
            // Granted is listed only to keep the when exhaustive; the early return means it never
            // reaches here.
            CameraAccess.Unavailable, CameraAccess.Granted -> Unit
        }
    }
}

/**
 * Setting isAppearanceLightStatusBars to false gives light icons for the dark camera surface, and
 * the earlier setting is put back on dispose. Without an activity window, nothing is changed.
 */
@Composable
fun LightStatusBarIcons() {
    val window = LocalActivity.current?.window ?: return
    val view = LocalView.current
    // Keyed on window and view: if either changes, the old effect restores its saved value before
    // the new one saves the value and overrides it.
    DisposableEffect(window, view) {
        val controller = WindowCompat.getInsetsController(window, view)
        val previous = controller.isAppearanceLightStatusBars
        controller.isAppearanceLightStatusBars = false
        onDispose { controller.isAppearanceLightStatusBars = previous }
    }
}

/**
 * When barcodeFound turns true, the outline moves to the primary color and springs to 4% larger. A
 * damping ratio of 0.5 is below 1, so the spring overshoots before it settles.
 */
@Composable
fun ScanWindow(
    barcodeFound: Boolean,
    modifier: Modifier,
) {
    val windowColor by animateColorAsState(
        targetValue = if (barcodeFound) MaterialTheme.colorScheme.primary else Color.White,
        label = "scan-window-color",
    )
    val windowScale by animateFloatAsState(
        targetValue = if (barcodeFound) 1.04f else 1f,
        animationSpec = spring(dampingRatio = 0.5f),
        label = "scan-window-scale",
    )

    Canvas(modifier = modifier.graphicsLayer {
        compositingStrategy = CompositingStrategy.Offscreen
    }) {
        scale(windowScale) {
            // A stroke is centred on its path, so the rectangle is inset by half the stroke width
            // and shrunk by the full width to keep the line inside the canvas. For example, with a
            // 300 px canvas and a 9 px stroke, the rectangle starts at 4.5 and is 291 wide, so the
            // outer edge of the stroke lands exactly at 300.
            val strokeWidth = 3.dp.toPx()
            val cornerRadius = CornerRadius(28.dp.toPx(), 28.dp.toPx())
            drawRoundRect(
                color = windowColor,
                topLeft = Offset(strokeWidth / 2, strokeWidth / 2),
                size = Size(size.width - strokeWidth, size.height - strokeWidth),
                cornerRadius = cornerRadius,
                style = Stroke(width = strokeWidth)
            )
        }
    }
}

/**
 * The callbacks are wrapped in rememberUpdatedState, so the long-running effect and the analyzer
 * always call the latest lambdas without rebinding the camera. The preview appears only after
 * CameraX asks for a surface.
 */
@OptIn(ExperimentalGetImage::class)
@Composable
fun CameraFeed(
    torchEnabled: Boolean,
    onBarcodeDetected: (String) -> Unit,
    onTorchAvailabilityChanged: (Boolean) -> Unit,
    onCameraError: () -> Unit,
    modifier: Modifier,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnTorchAvailabilityChanged = rememberUpdatedState(onTorchAvailabilityChanged)
    val currentOnBarcodeDetected = rememberUpdatedState(onBarcodeDetected)
    val currentOnCameraError = rememberUpdatedState(onCameraError)
    var surfaceRequest by remember { mutableStateOf<SurfaceRequest?>(null) }
    var boundCamera by remember { mutableStateOf<Camera?>(null) }
    // Keyed on lifecycleOwner, so binding is redone only when the owner changes. unbindAll clears
    // use cases bound earlier to the process-wide provider. If getting the provider or binding
    // fails, onCameraError is called and boundCamera stays null.
    LaunchedEffect(lifecycleOwner) {
        // Created before runCatching, so the finally below closes it even when binding failed.
        val scanner = BarcodeScanning.getClient()

        runCatching {
            val cameraProvider = ProcessCameraProvider.awaitInstance(context)
            cameraProvider.unbindAll()
            val camera = cameraProvider.bindToLifecycle(
                lifecycleOwner,
                CameraSelector.DEFAULT_BACK_CAMERA,
                Preview.Builder()
                    .build()
                    .also { preview ->
                        preview.setSurfaceProvider { request ->
                            surfaceRequest = request
                        }
                    },
                ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                    .apply {
                        // A parallelism of one gives a single-threaded view of the IO dispatcher
                        // for the analyzer. Each ImageProxy must be closed before the next frame
                        // is delivered. It is closed right away when it has no media image, and
                        // otherwise in the complete listener, so it stays open until ML Kit
                        // finishes, whether processing succeeds or fails. With KEEP_ONLY_LATEST,
                        // frames that arrive meanwhile are replaced by the newest one.
                        setAnalyzer(Dispatchers.IO.limitedParallelism(1).asExecutor()) { image ->
                            val mediaImage = image.image
                            if (mediaImage == null) {
                                image.close()
                                return@setAnalyzer
                            }
                            scanner.process(
                                InputImage.fromMediaImage(mediaImage, image.imageInfo.rotationDegrees),
                            )
                                .addOnSuccessListener { barcodes ->
                                    barcodes.firstNotNullOfOrNull { it.rawValue }
                                        ?.let { currentOnBarcodeDetected.value.invoke(it) }
                                }
                                .addOnCompleteListener { image.close() }
                        }
                    },
            )
            boundCamera = camera
            // Torch availability is reported once, after a successful bind.
            currentOnTorchAvailabilityChanged.value.invoke(camera.cameraInfo.hasFlashUnit())
        }.onFailure {
            currentOnCameraError.value.invoke()
        }
        // The analyzer uses the scanner while the camera stays bound: it is closed when the feed
        // leaves composition.
        try { awaitCancellation() } finally { scanner.close() }
    }
    // Applies the torch as soon as the camera is bound and again whenever torchEnabled changes.
    // Before binding, the camera is null, so this does nothing.
    LaunchedEffect(boundCamera, torchEnabled) {
        boundCamera?.cameraControl?.enableTorch(torchEnabled)
    }
    // Copied to a local so that the smart cast to non-null holds. Nothing is shown until the
    // Preview's surface provider has supplied a request.
    val request = surfaceRequest
    if (request != null) {
        CameraXViewfinder(
            surfaceRequest = request,
            modifier = modifier,
            implementationMode = ImplementationMode.EMBEDDED,
        )
    }
}
