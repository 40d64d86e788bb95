package com.uc.caffeine.ui.scanner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.uc.caffeine.R

/** The scanner's close button: a close icon. */
internal val closeButtonContent: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, contentDescription = null)
}

/** The scanner's photo button: an image icon and its label. */
internal val photoButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Image, contentDescription = null, modifier = Modifier.size(ButtonDefaults.IconSize))
    Spacer(Modifier.width(ButtonDefaults.IconSpacing))
    Text(stringResource(R.string.scanner_pick_photo))
}
