package com.uc.caffeine.widget

import android.content.Context
import android.os.Build
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.glance.LocalContext
import androidx.glance.color.ColorProvider
import androidx.glance.unit.ColorProvider
import com.uc.caffeine.data.ColorPalette

// Kotlin form of WidgetPalette.java, which Java cannot build (ColorScheme colours and the
// day/night provider are value-class APIs); same roles, same scheme colours.
/** Each widget role with its light-scheme and dark-scheme colour; Glance picks one per day/night mode. */
class WidgetPalette(light: ColorScheme, dark: ColorScheme) {
    val background: ColorProvider = ColorProvider(light.surfaceContainer, dark.surfaceContainer)
    val tile: ColorProvider = ColorProvider(light.surfaceContainerHighest, dark.surfaceContainerHighest)
    val iconContainer: ColorProvider = ColorProvider(light.primaryContainer, dark.primaryContainer)
    val accent: ColorProvider = ColorProvider(light.primary, dark.primary)
    val onAccent: ColorProvider = ColorProvider(light.onPrimary, dark.onPrimary)
    val text: ColorProvider = ColorProvider(light.onSurface, dark.onSurface)
    val textMuted: ColorProvider = ColorProvider(light.onSurfaceVariant, dark.onSurfaceVariant)
    val warning: ColorProvider = ColorProvider(light.tertiary, dark.tertiary)
    val danger: ColorProvider = ColorProvider(light.error, dark.error)
}

/** The palette of the enclosing [WidgetTheme]. */
val LocalWidgetPalette = staticCompositionLocalOf<WidgetPalette> { error("no WidgetTheme") }

/** Provides the [WidgetPalette] of the chosen [palette] to [content]. */
@Composable
fun WidgetTheme(palette: ColorPalette, content: @Composable () -> Unit) {
    val context = LocalContext.current
    val widgetPalette = remember(palette) { WidgetPalette(scheme(palette, context, false), scheme(palette, context, true)) }
    CompositionLocalProvider(LocalWidgetPalette provides widgetPalette, content = content)
}

internal fun scheme(palette: ColorPalette, context: Context, dark: Boolean): ColorScheme = when {
    palette == ColorPalette.DYNAMIC && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
        if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    dark -> darkColorScheme()
    else -> lightColorScheme()
}
