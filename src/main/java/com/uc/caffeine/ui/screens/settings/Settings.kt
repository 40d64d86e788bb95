/*
 * Routes between the settings list and its subpages, and builds the list itself. SettingsScreen
 * keeps the open page in saveable state and sends back presses to the main list, while
 * SettingsMain observes userSettings and the reminder interval flow. Most rows write by passing a
 * copy of userSettings.value to updateSettings. The palette and reminder choices instead save
 * through settingsRepository in a coroutine, then redraw widgets or reschedule reminders. The
 * three choice dialogs hang off one nullable state and close before applying a choice, and the
 * Health Connect switch turns on only from the permission result.
 */
package com.uc.caffeine.ui.screens.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.core.content.ContextCompat
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.records.NutritionRecord
import com.uc.caffeine.R
import com.uc.caffeine.data.AppDateFormat
import com.uc.caffeine.data.ColorPalette
import com.uc.caffeine.data.DerivedOnboardingProfile
import com.uc.caffeine.data.ThemeMode
import com.uc.caffeine.ui.components.ActionContent
import com.uc.caffeine.ui.screens.scheduleAllFromSettings
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.formatDate
import com.uc.caffeine.widget.CaffeineWidgetUpdater
import com.uc.caffeine.widget.scheme
import com.uc.caffeine.util.formatDurationMinutes
import kotlinx.coroutines.launch
import java.time.LocalDate

/**
 * Held with rememberSaveable, so the open subpage survives activity recreation.
 */
private enum class Page { MAIN, AUTOMATION, DURATIONS, LANGUAGE }

/**
 * Which choice dialog is open; null means none.
 */
private enum class SettingsDialog { REMINDERS, THEME, DATE_FORMAT }

/** Hours between reminders the user can choose; 0 turns them off. */
private val reminderChoices = listOf(0, 1, 2, 3, 4, 6, 8, 12)

/** What writing logged drinks to Health Connect takes: the permissions the manifest declares. */
private val healthConnectPermissions = setOf(
    HealthPermission.getWritePermission(NutritionRecord::class), HealthPermission.getWritePermission(HydrationRecord::class),
)

/** The settings list; its rows open the automation, drinking-time and language pages or a choice dialog. */
@Composable
fun SettingsScreen(viewModel: CaffeineViewModel, modifier: Modifier = Modifier, onRedoOnboarding: () -> Unit = {}) {
    var page by rememberSaveable { mutableStateOf(Page.MAIN) }
    // Enabled only away from the main list, so a back press there goes to the normal handling.
    BackHandler(page != Page.MAIN) { page = Page.MAIN }
    val back = { page = Page.MAIN }
    when (page) {
        Page.MAIN -> SettingsMain(viewModel, modifier, onRedoOnboarding) { page = it }
        Page.AUTOMATION -> AutomationSettingsScreen(viewModel, back)
        Page.DURATIONS -> DurationSettingsScreen(viewModel, back)
        // The row that opens this page is shown only on API 33 and up, matching this screen's
        // RequiresApi.
        Page.LANGUAGE -> LanguageSettingsScreen(back)
    }
}

@Composable
private fun SettingsMain(viewModel: CaffeineViewModel, modifier: Modifier, onRedoOnboarding: () -> Unit, open: (Page) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val settings by viewModel.userSettings.collectAsState()
    // Collected from the repository rather than from userSettings; it starts at 0, so the row
    // reads Off until the first value arrives.
    val reminderHours by remember(viewModel) { viewModel.settingsRepository.reminderIntervalHoursFlow }.collectAsState(0)
    // Its result is not used; the reminder choice is saved and scheduled whatever the user
    // answers.
    val notificationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // Health Connect is switched on only with its permissions granted.
    val healthConnectRequest = rememberLauncherForActivityResult(PermissionController.createRequestPermissionResultContract()) { granted ->
        if (granted.containsAll(healthConnectPermissions)) viewModel.updateSettings(viewModel.userSettings.value.copy(healthConnectEnabled = true))
    }
    // Plain remember, so an open dialog is dropped when the activity is recreated.
    var dialog by remember { mutableStateOf<SettingsDialog?>(null) }
    // Remembered once, so the date previews keep the same day while this screen stays composed.
    val today = remember { LocalDate.now() }
    // Used for both the row and the dialog options; e.g. 0 gives the off string, and 3 gives the
    // every-hours string filled with 3.
    val reminderLabel = @Composable { hours: Int ->
        if (hours == 0) stringResource(R.string.settings_off) else stringResource(R.string.settings_reminders_every, hours)
    }
    val themeLabel = @Composable { mode: ThemeMode ->
        stringResource(
            when (mode) {
                ThemeMode.SYSTEM -> R.string.settings_theme_system
                ThemeMode.LIGHT -> R.string.settings_theme_light
                ThemeMode.DARK -> R.string.settings_theme_dark
            }
        )
    }
    // Previews each format on today's date by formatting with a copy of settings that differs only
    // in dateFormat.
    val dateLabel = @Composable { format: AppDateFormat -> formatDate(today, settings.copy(dateFormat = format)) }
    SettingsPage(stringResource(R.string.nav_settings), null, modifier) {
        SettingsRow(
            stringResource(R.string.settings_automation),
            stringResource(if (settings.automationEnabled) R.string.settings_on else R.string.settings_off),
        ) { open(Page.AUTOMATION) }
        SettingsRow(stringResource(R.string.settings_durations), formatDurationMinutes(settings.defaultDurationMinutes)) {
            open(Page.DURATIONS)
        }
        // The Switch itself has no handler; the whole row is toggleable with the switch role.
        ListItem(
            headlineContent = { Text(stringResource(R.string.settings_health_connect)) },
            supportingContent = { Text(stringResource(R.string.settings_health_connect_supporting)) },
            trailingContent = { Switch(settings.healthConnectEnabled, onCheckedChange = null) },
            modifier = Modifier.toggleable(settings.healthConnectEnabled, role = Role.Switch) { on ->
                when {
                    // Turning off writes at once. Turning on only launches the permission request,
                    // and when Health Connect is unavailable nothing changes, so the switch stays
                    // off.
                    !on -> viewModel.updateSettings(viewModel.userSettings.value.copy(healthConnectEnabled = false))
                    viewModel.healthConnectManager.isAvailable -> healthConnectRequest.launch(healthConnectPermissions)
                }
            },
        )
        SettingsRow(stringResource(R.string.settings_reminders), reminderLabel(reminderHours)) { dialog = SettingsDialog.REMINDERS }
        SettingsRow(stringResource(R.string.settings_theme), themeLabel(settings.themeMode)) { dialog = SettingsDialog.THEME }
        SettingsRow(stringResource(R.string.settings_date_format), dateLabel(settings.dateFormat)) { dialog = SettingsDialog.DATE_FORMAT }
        // The widget's colours: the wallpaper's (Android 12 on) or the baseline; the placed widgets redraw in them.
        SettingsSectionTitle(stringResource(R.string.settings_widget_palette))
        // Part of the remember key below, so each preview scheme is rebuilt when the dark setting
        // changes.
        val dark = isSystemInDarkTheme()
        // One row per ColorPalette entry; DYNAMIC gets its own label, and every other entry gets
        // the baseline label.
        for (palette in ColorPalette.entries) PaletteRow(
            stringResource(if (palette == ColorPalette.DYNAMIC) R.string.settings_palette_dynamic else R.string.settings_palette_baseline),
            remember(palette, dark) { scheme(palette, context, dark) }, settings.colorPalette == palette,
        ) {
            // Saved through the repository directly, and the widget update runs only after save
            // returns, so the redraw comes after the new palette is saved.
            scope.launch {
                viewModel.settingsRepository.save(viewModel.userSettings.value.copy(colorPalette = palette))
                CaffeineWidgetUpdater.update(context.applicationContext)
            }
        }
        // Per-app languages are the system's from Android 13 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SettingsRow(stringResource(R.string.settings_language), null) { open(Page.LANGUAGE) }
        }
        // The profile the onboarding answers give, then the redo-onboarding card: title, description and button.
        ProfileCard(remember(settings) { DerivedOnboardingProfile(settings) }, remember { mutableStateOf(false) }, settings)
        // Built once per onRedoOnboarding and cast to a composable lambda, which is called just
        // below.
        val redo = remember(onRedoOnboarding) {
            @Suppress("UNCHECKED_CAST")
            ActionContent(5, onRedoOnboarding) as @Composable () -> Unit
        }
        redo()
    }
    val close = { dialog = null }
    when (dialog) {
        // Closes first. A positive interval on API 33 and up without POST_NOTIFICATIONS triggers
        // the permission prompt, while 0 skips it.
        SettingsDialog.REMINDERS -> ChoiceDialog(stringResource(R.string.settings_reminders), reminderChoices, reminderHours, reminderLabel, close) { hours ->
            close()
            if (hours > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            // Saves the interval, then reschedules with the new hours; the settings passed along
            // are the ones from this composition.
            scope.launch {
                viewModel.settingsRepository.setReminderIntervalHours(hours)
                scheduleAllFromSettings(context.applicationContext, settings, hours)
            }
        }
        // Theme and date format go through updateSettings on the latest settings, like the other
        // rows.
        SettingsDialog.THEME -> ChoiceDialog(stringResource(R.string.settings_theme), ThemeMode.entries, settings.themeMode, themeLabel, close) {
            close()
            viewModel.updateSettings(viewModel.userSettings.value.copy(themeMode = it))
        }
        SettingsDialog.DATE_FORMAT -> ChoiceDialog(stringResource(R.string.settings_date_format), AppDateFormat.entries, settings.dateFormat, dateLabel, close) {
            close()
            viewModel.updateSettings(viewModel.userSettings.value.copy(dateFormat = it))
        }
        null -> {}
    }
}
