@file:OptIn(ExperimentalMaterial3ExpressiveApi::class)

package com.uc.caffeine.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialShapes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.toShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** The badge outlines; `variant` picks one. */
private val badgeShapes = listOf(MaterialShapes.Cookie9Sided, MaterialShapes.Sunny)

/**
 * An icon on a tinted expressive shape [size] across. [content] gets the modifier that sizes the icon
 * to half the badge.
 */
@Composable
fun ExpressiveIconBadge(variant: Int = 0, size: Dp, content: @Composable (Modifier) -> Unit) {
    Box(
        modifier = Modifier
            .size(size)
            .background(MaterialTheme.colorScheme.primaryContainer, badgeShapes[variant].toShape()),
        contentAlignment = Alignment.Center,
    ) {
        CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onPrimaryContainer) {
            content(Modifier.size(size / 2))
        }
    }
}
