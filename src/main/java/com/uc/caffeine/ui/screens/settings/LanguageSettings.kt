/*
 * Sets the per-app locale through LocaleManager, offering the system default (an empty tag list)
 * and each tag in appLanguages. current mirrors the tag string, so the radio buttons move as soon
 * as a row is chosen.
 */
package com.uc.caffeine.ui.screens.settings

import android.app.LocaleManager
import android.os.LocaleList
import androidx.annotation.RequiresApi
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ListItem
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.uc.caffeine.R

/** The languages the app has strings for, by language tag. */
private val appLanguages = mapOf("en" to LanguageDisplay("🇬🇧", "English"))

/** The app's language: the system's, or one the app has strings for (Android's per-app language). */
@RequiresApi(33)
@Composable
fun LanguageSettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val manager = remember(context) { context.getSystemService(LocaleManager::class.java)!! }
    // An empty tag list means the system's language.
    var current by remember(manager) { mutableStateOf(manager.applicationLocales.toLanguageTags()) }
    // An empty string gives an empty LocaleList, which returns the app to the system language.
    val choose = { tag: String ->
        manager.applicationLocales = LocaleList.forLanguageTags(tag)
        current = tag
    }
    SettingsPage(stringResource(R.string.settings_language), onBack) {
        LanguageRow(stringResource(R.string.settings_language_system), current.isEmpty()) { choose("") }
        // A row is selected only on an exact string match, e.g. en; a list of several tags matches
        // no row.
        for ((tag, display) in appLanguages) LanguageRow("${display.flag} ${display.nativeName}", current == tag) { choose(tag) }
    }
}

@Composable
private fun LanguageRow(label: String, selected: Boolean, onClick: () -> Unit) {
    // The radio button takes no clicks; the whole row is selectable and handles the tap.
    ListItem(
        headlineContent = { Text(label) },
        leadingContent = { RadioButton(selected, onClick = null) },
        modifier = Modifier.selectable(selected, onClick = onClick),
    )
}
