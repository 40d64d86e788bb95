package com.uc.caffeine.ui.components

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** A photo picker request for a single image, kept across recompositions. */
@Composable
fun rememberImagePickerRequest(): PickVisualMediaRequest =
    remember { PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly) }
