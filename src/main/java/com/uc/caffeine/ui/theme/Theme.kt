package com.uc.caffeine.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import com.uc.caffeine.data.ThemeMode

/** The theme's values, for code that reads them from a composer. */
val LocalAppTheme = staticCompositionLocalOf<MaterialTheme.Values> { error("CaffeineTheme not set") }

@Composable
fun CaffeineTheme(themeMode: ThemeMode, content: @Composable () -> Unit) {
    val dark = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        val values = MaterialTheme.Values(MaterialTheme.colorScheme, MaterialTheme.typography, MaterialTheme.shapes, MaterialTheme.motionScheme)
        CompositionLocalProvider(LocalAppTheme provides values, content = content)
    }
}
