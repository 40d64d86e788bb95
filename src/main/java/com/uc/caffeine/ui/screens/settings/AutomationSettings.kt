/*
 * Builds the automation page: one switch lets other apps log drinks, and the rest is reference for
 * sending the broadcast. The switch flips automationEnabled by passing a copy of the view model's
 * latest settings to updateSettings. The setup, extras and example sections only display things:
 * LOG_DRINK_ACTION with a copy button, one row per automationExtras entry, and a shell command
 * built from the action and this app's package name. AutomationSection gives each block its title
 * and spacing.
 */
package com.uc.caffeine.ui.screens.settings

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.SettingsRemote
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.ui.components.rememberAppHaptics
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel

/**
 * One string serves as the setup headline, the clipboard text and its label, and the action in the
 * example command, so changing it changes all of them.
 */
private const val LOG_DRINK_ACTION = "com.uc.caffeine.action.LOG_DRINK"

/** The extras LogDrinkReceiver reads, each with what it does. */
private val automationExtras = listOf(
    AutomationExtraDoc("drink_id", R.string.automation_extra_drink_id),
    AutomationExtraDoc("drink_name", R.string.automation_extra_drink_name),
    AutomationExtraDoc("unit", R.string.automation_extra_unit),
    AutomationExtraDoc("quantity", R.string.automation_extra_quantity),
    AutomationExtraDoc("caffeine_mg", R.string.automation_extra_caffeine_mg),
    AutomationExtraDoc("duration_minutes", R.string.automation_extra_duration_minutes),
    AutomationExtraDoc("timestamp", R.string.automation_extra_timestamp),
)

/** The automation page: the switch that lets other apps log drinks, then how to send one (setup, extras, example). */
@Composable
internal fun AutomationSettingsScreen(viewModel: CaffeineViewModel, onBack: () -> Unit) {
    // Observed only to draw the switch; the toggle reads userSettings.value instead, so it flips
    // the newest value rather than the one captured at this composition.
    val settings by viewModel.userSettings.collectAsState()
    val haptics = rememberAppHaptics()
    val context = LocalContext.current
    val colors = ListItemDefaults.segmentedColors()
    // The row click and the switch share this lambda, so both give the same haptic and the same
    // write; e.g. automationEnabled false becomes true in a copy that keeps every other setting.
    val toggle = {
        haptics.toggle()
        val current = viewModel.userSettings.value
        viewModel.updateSettings(current.copy(automationEnabled = !current.automationEnabled))
    }
    SettingsPage(stringResource(R.string.settings_automation), onBack) {
        // 16dp side padding for the whole page, and 20dp between the switch and each section.
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
            // Index 0 in a group of 1, so the switch row is shaped as a single segment.
            SegmentedListItem(
                onClick = toggle,
                shapes = ListItemDefaults.segmentedShapes(0, 1),
                leadingContent = { Icon(Icons.Rounded.SettingsRemote, contentDescription = null) },
                trailingContent = { Switch(settings.automationEnabled, onCheckedChange = { toggle() }) },
                supportingContent = { Text(stringResource(R.string.automation_toggle_supporting)) },
                verticalAlignment = Alignment.CenterVertically,
                colors = colors,
            ) { Text(stringResource(R.string.automation_toggle)) }
            // The overline fills the setup text with context.packageName; the copy button puts the
            // bare action string on the clipboard, and if no ClipboardManager comes back the ?.
            // call skips the copy while the haptic still plays.
            AutomationSection(stringResource(R.string.automation_setup_section)) {
                ListItem(
                    headlineContent = { Text(LOG_DRINK_ACTION, fontFamily = FontFamily.Monospace) },
                    overlineContent = { Text(stringResource(R.string.automation_setup_text, context.packageName)) },
                    trailingContent = {
                        IconButton(onClick = {
                            haptics.confirm()
                            context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(LOG_DRINK_ACTION, LOG_DRINK_ACTION))
                        }) { Icon(Icons.Rounded.ContentCopy, stringResource(R.string.automation_copy)) }
                    },
                    colors = colors,
                )
            }
            // One row per entry in automationExtras, in list order: the key in monospace over its
            // description string.
            AutomationSection(stringResource(R.string.automation_extras_section)) {
                for (doc in automationExtras) ListItem(
                    headlineContent = { Text(doc.key, fontFamily = FontFamily.Monospace) },
                    supportingContent = { Text(stringResource(doc.descriptionRes)) },
                    colors = colors,
                )
            }
            // The -p flag limits the broadcast to this package, and each --es sends a string
            // extra, here drink_id espresso and quantity 2.
            AutomationSection(stringResource(R.string.automation_example_section)) {
                Text(
                    "am broadcast -a $LOG_DRINK_ACTION -p ${context.packageName} --es drink_id espresso --es quantity 2",
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/** A titled section of the automation page. */
@Composable
fun AutomationSection(title: String, content: @Composable () -> Unit) {
    // The title in the primary colour, then the caller's content, 8dp apart.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
        content()
    }
}
