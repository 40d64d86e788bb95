package com.uc.caffeine.ui.scanner

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.runtime.MutableState

/** The camera-access panel's permission button; classId 3 asks for the camera permission. */
internal class LauncherAction(
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            3 -> launcher.launch(Manifest.permission.CAMERA)
            else -> throw IllegalArgumentException("LauncherAction has no classId $classId")
        }
    }
}

/** The camera-access panel's settings button; classId 1 opens this app's page in the system settings. */
internal class ContextAction(
    private val context: Context,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            1 -> context.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null),
                ),
            )
            else -> throw IllegalArgumentException("ContextAction has no classId $classId")
        }
    }
}

/** The photo button; classId 18 clears the no-barcode message and opens the photo picker. */
internal class PhotoPickAction(
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val request: PickVisualMediaRequest,
    private val noBarcodeFound: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            18 -> {
                noBarcodeFound.value = false
                launcher.launch(request)
            }
            else -> throw IllegalArgumentException("PhotoPickAction has no classId $classId")
        }
    }
}
