/*
 * Edits how long a drink takes to drink: one default plus override maps keyed by category and by
 * drink itemId. Presets from the DAO supply the rows, and each row shows either its own override
 * or the value it inherits. Tapping a row stores a DurationTarget in the shared editing state;
 * while it is set, a ChoiceDialog opens on the effective value and writes the choice through
 * updateSettings or the remembered setCategory and setDrink writers.
 */
package com.uc.caffeine.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.uc.caffeine.R
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.components.rememberAppHaptics
import com.uc.caffeine.ui.screens.HapticStateUpdate
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.formatDurationMinutes

/** Drinking times the user can choose, in minutes. */
internal val durationChoices = listOf(5, 10, 15, 20, 30, 45, 60, 90, 120)

/**
 * Returns a new map: null drops the key and any number sets it; e.g. {tea=10} with (tea, null)
 * gives {}, and with (coffee, 30) gives {tea=10, coffee=30}.
 */
private fun Map<String, Int>.withOverride(key: String, minutes: Int?): Map<String, Int> =
    if (minutes == null) this - key else this + (key to minutes)

/**
 * Adapts any no-argument function object to () -> Unit by calling it and discarding its result, so
 * the wrapper objects below can be passed as click handlers.
 */
private fun Function0<*>.asAction(): () -> Unit = { invoke() }

/**
 * The drinking-time page: the default, then an override per drink category and per drink, which
 * `defaultDurationFor` reads in the order drink, category, default. Rows are sorted by name.
 */
@Composable
internal fun DurationSettingsScreen(viewModel: CaffeineViewModel, onBack: () -> Unit) {
    val settings by viewModel.userSettings.collectAsState()
    // Starts as an empty list, so both override sections have no rows until the DAO's first
    // emission; it is remembered per view model so the flow is not rebuilt on each recomposition.
    val presets by remember(viewModel) { viewModel.presetDao.getAllPresets() }.collectAsState(emptyList())
    val haptics = rememberAppHaptics()
    // Null means no dialog; the rows write a target here and the dialog at the end reads it, so
    // only one dialog can be open at a time.
    val editing = remember { mutableStateOf<DurationTarget?>(null) }
    // Remembered so the rows get a stable lambda; it reads userSettings.value at call time, so it
    // builds on the newest settings, not the captured ones.
    val setCategory: (String, Int?) -> Unit = remember(viewModel) {
        { key, minutes ->
            val current = viewModel.userSettings.value
            viewModel.updateSettings(current.copy(categoryDurationOverrides = current.categoryDurationOverrides.withOverride(key, minutes)))
        }
    }
    val setDrink: (String, Int?) -> Unit = remember(viewModel) {
        { key, minutes ->
            val current = viewModel.userSettings.value
            viewModel.updateSettings(current.copy(drinkDurationOverrides = current.drinkDurationOverrides.withOverride(key, minutes)))
        }
    }
    val byName = DurationSortComparator(0)
    // Each distinct category string becomes (key, title, key) with its first letter title-cased,
    // e.g. coffee is shown as Coffee but still stored under coffee.
    val categories = presets.map { it.category }.distinct().map { Triple(it, it.replaceFirstChar(Char::titlecase), it) }.sortedWith(byName)
    val drinks = presets.map { Triple(it.itemId, it.name, it.category) }.sortedWith(byName)
    val defaultMinutes = settings.defaultDurationMinutes
    SettingsPage(stringResource(R.string.settings_durations), onBack) {
        ListItem(
            headlineContent = { Text(stringResource(R.string.duration_settings_default)) },
            supportingContent = { Text(stringResource(R.string.duration_settings_default_supporting)) },
            trailingContent = { Text(formatDurationMinutes(defaultMinutes)) },
            modifier = Modifier.clickable(onClick = remember(haptics) { HapticStateUpdate(haptics, editing, 11) }.asAction()),
        )
        SettingsSectionTitle(stringResource(R.string.duration_settings_categories))
        for ((key, title) in categories) {
            OverrideRow(title, haptics, setCategory, key, editing, 0, settings.categoryDurationOverrides[key], defaultMinutes)
        }
        SettingsSectionTitle(stringResource(R.string.duration_settings_drinks))
        for ((key, title, category) in drinks) {
            // A drink without its own override inherits its category's override, else the default;
            // e.g. with no drink entry and coffee=30, the row shows 30.
            val inherited = settings.categoryDurationOverrides[category] ?: defaultMinutes
            OverrideRow(title, haptics, setDrink, key, editing, 2, settings.drinkDurationOverrides[key], inherited)
        }
    }
    // The page content is already emitted; with no target the function returns before drawing any
    // dialog.
    val target = editing.value ?: return
    // The value the dialog opens on follows the same precedence as the rows; a drink missing from
    // presets falls through to the default.
    val current = when (target) {
        DurationTarget.Default -> defaultMinutes
        is DurationTarget.Category -> settings.categoryDurationOverrides[target.key] ?: defaultMinutes
        is DurationTarget.Drink -> settings.drinkDurationOverrides[target.key]
            ?: presets.firstOrNull { it.itemId == target.key }?.let { settings.categoryDurationOverrides[it.category] } ?: defaultMinutes
    }
    val close = { editing.value = null }
    // Adds the current value to the fixed choices so it can be shown as selected; e.g. 25 lands
    // between 20 and 30, while a current 30 is removed as a duplicate.
    ChoiceDialog(stringResource(R.string.settings_durations), (durationChoices + current).distinct().sorted(), current, { formatDurationMinutes(it) }, close) { minutes ->
        close()
        when (target) {
            DurationTarget.Default -> viewModel.updateSettings(viewModel.userSettings.value.copy(defaultDurationMinutes = minutes))
            is DurationTarget.Category -> setCategory(target.key, minutes)
            is DurationTarget.Drink -> setDrink(target.key, minutes)
        }
    }
}

/**
 * A category's or a drink's row: its own time with a remove button when set, else the time it
 * inherits. Tapping it edits the override ([targetKind] as HapticStateAction takes it).
 */
@Composable
private fun OverrideRow(
    title: String,
    haptics: AppHaptics,
    onSet: (String, Int?) -> Unit,
    key: String,
    editing: MutableState<DurationTarget?>,
    targetKind: Int,
    minutes: Int?,
    inheritedMinutes: Int,
) {
    // Remembered per haptics, onSet and key, so the wrapper is rebuilt only when one of those
    // changes.
    val onRemove = remember(haptics, onSet, key) { HapticSelectAction(haptics, onSet, key, 0).asAction() }
    val onEdit = remember(haptics, key, targetKind) { HapticStateAction(haptics, key, editing, targetKind).asAction() }
    ListItem(
        headlineContent = { Text(title) },
        trailingContent = {
            if (minutes == null) {
                // Inherited times are drawn in onSurfaceVariant to set them apart from a row's own
                // override.
                Text(formatDurationMinutes(inheritedMinutes), color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                val remove = stringResource(R.string.duration_settings_remove_cd, title)
                OverrideTrailing(formatDurationMinutes(minutes), Icons.Rounded.Close, remove, onRemove, onEdit)
            }
        },
        modifier = Modifier.clickable(onClick = onEdit),
    )
}
