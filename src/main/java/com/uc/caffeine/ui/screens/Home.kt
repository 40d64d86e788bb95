/*
 * Collects the view model's flows into states, builds the home list once per view model and
 * haptics, and shows an entry's bottom sheet whenever selectedEntry holds an entry. selectedEntry
 * is the shared switch: dismissing, cancelling, closing or saving sets it back to null, which
 * removes the sheet. EntrySheet switches between DetailSheet and EditEntrySheet through a local
 * editing flag that is reset for each entry. The detail is produced asynchronously against a time
 * fixed when the entry is opened. EditEntrySheet keeps draft values keyed to the entry and passes
 * them to onSave only when Save is pressed.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.data.HomeViewMode
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.DrinkUnit
import com.uc.caffeine.data.resolvedZoneId
import com.uc.caffeine.ui.components.TimeStepDialog
import com.uc.caffeine.ui.screens.settings.durationChoices
import com.uc.caffeine.ui.components.WhatsNewSheet
import com.uc.caffeine.ui.components.rememberAppHaptics
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.ConsumptionContributionDetail
import com.uc.caffeine.util.formatDate
import com.uc.caffeine.util.formatDurationMinutes
import com.uc.caffeine.util.formatTimestampToTime
import kotlinx.coroutines.flow.map
import java.time.Instant
import java.time.LocalDate
import kotlin.math.roundToInt

/** The home screen: the level card, the coach and What's new cards and the log by day; a row opens its entry sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(viewModel: CaffeineViewModel, modifier: Modifier = Modifier) {
    val haptics = rememberAppHaptics()
    val settings = viewModel.userSettings.collectAsState()
    // The mapped flow is remembered per view model, so collectAsState keeps one subscription
    // across recompositions instead of restarting on a new flow instance; the initial true means
    // the list starts in its loading state until entries emit.
    val historyLoading = remember(viewModel) { viewModel.entries.map { it == null } }.collectAsState(true)
    val history = viewModel.history.collectAsState()
    val level = viewModel.level.collectAsState()
    // Same pattern for the coach, which stays null until the level flow emits a level that has
    // one.
    val coach = remember(viewModel) { viewModel.level.map { it?.coach } }.collectAsState(null)
    val whatsNewVisible = viewModel.whatsNewVisible.collectAsState()
    val viewMode = remember { mutableStateOf(HomeViewMode.CHART) }
    val selectedPoint = remember { mutableStateOf<Any?>(null) }
    val chartRange = remember { mutableStateOf(-6 to CaffeineViewModel.CHART_END_HOURS) }
    // A non-null value here is what shows the entry sheet further down.
    val selectedEntry = remember { mutableStateOf<ConsumptionEntry?>(null) }
    val coachExpanded = remember { mutableStateOf(false) }
    val whatsNewOpen = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    val sheetState = rememberModalBottomSheetState()
    // Keyed on the view model, so the event collector is restarted only when the view model
    // instance changes; it gets the sheet, snackbar and selection it may act on.
    LaunchedEffect(viewModel) { collectHomeScreenEvents(viewModel, sheetState, snackbarHostState, selectedEntry) }
    // The states themselves are passed, not their values, so the remembered list reads current
    // values on every recomposition without being rebuilt.
    val list = remember(viewModel, haptics) {
        @Suppress("UNCHECKED_CAST")
        HomeListContent(
            historyLoading as MutableState<*>, settings as MutableState<*>, level as MutableState<*>, viewModel, viewMode,
            selectedPoint, chartRange, history as MutableState<*>, haptics, settings, coach as MutableState<*>,
            whatsNewVisible as MutableState<*>, selectedEntry, coachExpanded, whatsNewOpen,
        ) as @Composable ColumnScope.(Dp) -> Unit
    }
    // Only the top inset is applied to the column; the bottom inset is handed to the list as a Dp
    // so the list decides where to apply it.
    Scaffold(modifier, snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.padding(top = padding.calculateTopPadding())) { list(padding.calculateBottomPadding()) }
    }
    // Dismissing the sheet by swipe or scrim clears the selection, and the sheet leaves the
    // composition on the next recomposition.
    selectedEntry.value?.let { entry ->
        ModalBottomSheet(onDismissRequest = { selectedEntry.value = null }, sheetState = sheetState) {
            // The sheet receives the selection state so its own Close, Cancel and Save paths can
            // close it the same way.
            EntrySheet(viewModel, entry, selectedEntry, settings)
        }
    }
    // Opened by the What's new card; closing it hides the card for this version.
    if (whatsNewOpen.value) WhatsNewSheet { whatsNewOpen.value = false; viewModel.dismissWhatsNew() }
}

/** A day's header in the user's date format. */
internal fun DayHeader(date: LocalDate, settings: State<*>): @Composable LazyItemScope.(Int) -> Unit = {
    Surface(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface) {
        // The settings state must hold UserSettings; it is read during composition, so a settings
        // change recomposes the header in the new date format.
        Text(formatDate(date, settings.value as UserSettings), Modifier.padding(16.dp, 8.dp), style = MaterialTheme.typography.titleSmall)
    }
}

/** The sheet of a logged entry: its detail, or its edit form. */
@Composable
internal fun EntrySheet(viewModel: CaffeineViewModel, entry: ConsumptionEntry, selectedEntry: MutableState<ConsumptionEntry?>, settings: State<UserSettings>) {
    // Keyed on the entry, so opening a different entry always starts on the detail view, not the
    // edit form.
    var editing by remember(entry) { mutableStateOf(false) }
    // Taken once per entry, so the detail is computed for one fixed instant and recompositions do
    // not move it.
    val snapshotMillis = remember(entry) { System.currentTimeMillis() }
    // Starts as null and restarts when the entry changes; null is what DetailSheet treats as still
    // loading.
    val detail = produceState<ConsumptionContributionDetail?>(null, entry) {
        @Suppress("UNCHECKED_CAST")
        (this as ProduceStateScope<ConsumptionContributionDetail>).produceConsumptionDetail(viewModel, entry, snapshotMillis)
    }
    // Body 9 of ClearSelectedEntry only clears the selection, so this closes the whole sheet.
    val onDismiss = remember(selectedEntry) { ClearSelectedEntry(selectedEntry, 9) }
    AnimatedContent(editing, label = "entry-sheet") { isEditing ->
        if (isEditing) {
            // This constructor picks body 0, which launches UpdateLoggedEntry in the view model's
            // scope and returns at once.
            val save = remember(viewModel, entry) { EntrySheetParts(viewModel, entry) }
            // Cancel clears the selection through body 8, so it closes the sheet instead of going
            // back to the detail view.
            EditEntrySheet(entry, viewModel, settings.value, remember(selectedEntry) { ClearSelectedEntry(selectedEntry, 8) }) { quantity, unit, start, duration ->
                save(quantity, unit, start, duration)
                // The selection is cleared right after the update is launched, so the sheet closes
                // before the update has finished.
                selectedEntry.value = null
            }
        } else {
            // Log again uses EntryActions body 0 and Delete uses body 1, and both launch in the
            // view model's scope; Edit only flips the local flag, and AnimatedContent animates the
            // swap.
            DetailSheet(
                entry, detail.value, detail.value == null, settings.value, { onDismiss() },
                remember(viewModel, entry) { EntryActions(viewModel, entry, 0) }.let { action -> { action() } },
                remember(viewModel, entry) { EntryActions(viewModel, entry, 1) }.let { action -> { action() } },
                onEdit = { editing = true },
            )
        }
    }
}

@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
internal fun HistoryListItem(entry: ConsumptionEntry, index: Int, count: Int, settings: UserSettings, onClick: () -> Unit, modifier: Modifier) {
    // Body 1 of EntryDrinkIcon draws the 24dp icon; it ignores its first argument, so it is called
    // with null.
    val icon = remember(entry) {
        @Suppress("UNCHECKED_CAST")
        EntryDrinkIcon(entry, 1) as @Composable (Any?) -> Unit
    }
    // Without a unit key the supporting line is only the time; with one, quantity 2.0 and unit cup
    // it becomes the time followed by " · 2 cup".
    ListItem(
        headlineContent = { Text(entry.drinkName, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge) },
        supportingContent = {
            Text(formatTimestampToTime(entry.startedAtMillis, settings) + (entry.unitKey?.let { " · ${entry.quantity.formatQuantity()} $it" } ?: ""))
        },
        leadingContent = { icon(null) },
        trailingContent = {
            Text(stringResource(R.string.caffeine_mg_compact, entry.caffeineMg), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMediumEmphasized)
        },
        modifier = modifier.clickable(onClick = onClick),
    )
}

/** A sheet button's content: [icon] in the button's colour at the button icon size, then [label] on one line. */
@Composable
private fun RowScope.IconLabel(icon: ImageVector, label: String) {
    // The icon has no content description because the label that follows names the action.
    Icon(icon, null, Modifier.size(ButtonDefaults.IconSize))
    Spacer(Modifier.width(ButtonDefaults.IconSpacing))
    // One line without wrapping keeps every button at a single row's height inside the wrapping
    // button rows.
    Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false, style = MaterialTheme.typography.labelMedium)
}

/**
 * Whole values drop the decimal part: 2.0 gives "2", and 1.5 stays "1.5".
 */
private fun Double.formatQuantity(): String = if (this % 1.0 == 0.0) toInt().toString() else toString()

/** The number of servings, in half steps from one half. */
@Composable
internal fun ServingsStepper(quantity: Double, onChange: (Double) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Minus never goes below one half: 0.5 - 0.5 = 0 is raised back to 0.5; plus has no upper
        // bound.
        OutlinedButton(onClick = { onChange((quantity - 0.5).coerceAtLeast(0.5)) }) { Text("−") }
        // Only exactly 1.0 uses the count 1; 0.5 and 1.5 use the count 2, and the locale decides
        // which plural form that selects.
        Text(pluralStringResource(R.plurals.edit_servings, if (quantity == 1.0) 1 else 2, quantity.formatQuantity()), Modifier.padding(top = 12.dp))
        OutlinedButton(onClick = { onChange(quantity + 0.5) }) { Text("+") }
    }
}

@Composable
internal fun DetailSkeleton() {
    // A plain loading line with no layout of its own beyond the padding.
    Text(stringResource(R.string.detail_loading), Modifier.padding(16.dp))
}

/** The entry's curve with its peak and current level against the bedtime threshold. */
@Composable
internal fun DetailBody(entry: ConsumptionEntry, detail: ConsumptionContributionDetail, settings: UserSettings) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.detail_peak, detail.peakCaffeineMg.roundToInt(), formatTimestampToTime(detail.peakTimeMillis, settings)))
        Text(stringResource(R.string.detail_now, detail.currentCaffeineMg.roundToInt()))
        val line = MaterialTheme.colorScheme.primary
        val threshold = MaterialTheme.colorScheme.tertiary
        Canvas(Modifier.fillMaxWidth().height(120.dp)) {
            // The vertical scale is the largest of the peak, the threshold and 1.0, so both fit
            // inside the canvas and an all-zero detail does not divide by zero.
            val top = maxOf(detail.peakCaffeineMg, detail.sleepThresholdMg, 1.0)
            // A point index maps to a share of the width; with 5 points, index 2 lands at half the
            // width, and coerceAtLeast(1) keeps a single point from dividing by zero.
            fun x(i: Double) = (i / (detail.points.size - 1).coerceAtLeast(1) * size.width).toFloat()
            // The y axis is flipped so 0 mg sits at the bottom: with top 200 and 50 mg, y is 0.75
            // of the height.
            fun y(mg: Double) = (size.height * (1 - mg / top)).toFloat()
            val path = Path()
            // The path moves to the first point and draws lines to the rest; with no points it
            // stays empty and nothing is stroked.
            detail.points.forEachIndexed { i, p -> if (i == 0) path.moveTo(x(0.0), y(p.levelMg)) else path.lineTo(x(i.toDouble()), y(p.levelMg)) }
            drawPath(path, line, style = Stroke(3.dp.toPx()))
            drawLine(threshold, Offset(0f, y(detail.sleepThresholdMg)), Offset(size.width, y(detail.sleepThresholdMg)))
            // A vertical line in the primary colour spans the full height at the current time's
            // position.
            drawLine(line, Offset(x(detail.currentTimeAxisFraction), 0f), Offset(x(detail.currentTimeAxisFraction), size.height))
        }
    }
}

/**
 * Lays out the entry's header, its animated detail body and a wrapping row of four actions; the
 * caller decides what Log again and Delete do through onPrimary and onSecondary.
 */
@Composable
internal fun DetailSheet(
    entry: ConsumptionEntry, detail: ConsumptionContributionDetail?, isLoading: Boolean, settings: UserSettings,
    onDismiss: () -> Unit, onPrimary: () -> Unit, onSecondary: () -> Unit, onEdit: () -> Unit,
) {
    // Body 0 of EntryDrinkIcon draws the 48dp icon at the headlineLarge font size.
    val icon = remember(entry) {
        @Suppress("UNCHECKED_CAST")
        EntryDrinkIcon(entry, 0) as @Composable (Any?) -> Unit
    }
    // Body 1 of EntrySheetParts shows the skeleton when the detail is null and the full detail
    // otherwise; it is rebuilt when the entry or the settings change.
    val body = remember(entry, settings) {
        @Suppress("UNCHECKED_CAST")
        EntrySheetParts(entry, settings) as @Composable (Any?, ConsumptionContributionDetail?) -> Unit
    }
    Column(Modifier.padding(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            icon(null)
            Column {
                Text(entry.drinkName, style = MaterialTheme.typography.titleLarge)
                Text(stringResource(R.string.caffeine_mg_compact, entry.caffeineMg))
            }
        }
        // While loading, the target is forced to null even if a detail is present, so the change
        // from skeleton to detail is animated only once the detail has loaded.
        AnimatedContent(if (isLoading) null else detail, label = "entry-detail") { body(null, it) }
        // FlowRow moves buttons to a new line when they do not fit the width.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = onPrimary) { IconLabel(Icons.Rounded.Replay, stringResource(R.string.detail_log_again)) }
            OutlinedButton(onClick = onEdit) { IconLabel(Icons.Rounded.Edit, stringResource(R.string.detail_edit)) }
            TextButton(onClick = onSecondary) { IconLabel(Icons.Rounded.Delete, stringResource(R.string.detail_delete)) }
            TextButton(onClick = onDismiss) { IconLabel(Icons.Rounded.Close, stringResource(R.string.detail_close)) }
        }
    }
}

/** Changes the number of servings, the serving, the start and the drinking time of an entry; units come from its preset. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun EditEntrySheet(
    entry: ConsumptionEntry, viewModel: CaffeineViewModel, settings: UserSettings,
    onDismiss: () -> Unit, onSave: (Double, DrinkUnit, Long, Int) -> Unit,
) {
    // The entry's own serving is the first choice: the unit key falls back to "serving", and the
    // per-unit caffeine falls back to the total over the quantity, so 190 mg over 2.0 gives 95.
    val own = DrinkUnit(presetId = 0, unitKey = entry.unitKey ?: "serving", caffeineMg = entry.unitCaffeineMg ?: (entry.caffeineMg / entry.quantity))
    // The preset's units load asynchronously; the list starts empty and reloads when the entry
    // changes.
    val units by produceState(emptyList<DrinkUnit>(), entry) { loadUnits(viewModel, entry, this) }
    var unit by remember(entry) { mutableStateOf(own) }
    var quantity by remember(entry) { mutableDoubleStateOf(entry.quantity) }
    // The start is edited as local time in the user's zone and converted back to epoch millis on
    // every recomposition.
    val zone = settings.resolvedZoneId()
    var start by remember(entry) { mutableStateOf(Instant.ofEpochMilli(entry.startedAtMillis).atZone(zone).toLocalDateTime()) }
    val startMillis = start.atZone(zone).toInstant().toEpochMilli()
    var duration by remember(entry) { mutableIntStateOf(entry.durationMinutes) }
    // The day shown while the start time is being picked; null when the dialog is closed.
    var pickingDay by remember(entry) { mutableStateOf<LocalDate?>(null) }
    // The time dialog is shown only while a day is being picked; its picker starts at the current
    // start's hour and minute.
    pickingDay?.let { day ->
        val state = rememberTimePickerState(start.hour, start.minute)
        // Dismiss closes the dialog without changes; confirm sets the start to the shown day at
        // the picked time; the last callback moves the shown day back by one, so stepping back
        // twice and confirming gives two days before the start's day.
        TimeStepDialog(
            state, stringResource(R.string.edit_started_on, formatDate(day, settings)), { pickingDay = null },
            { start = day.atTime(state.hour, state.minute); pickingDay = null }, { pickingDay = day.minusDays(1) },
        )
    }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(entry.drinkName, style = MaterialTheme.typography.titleLarge)
        ServingsStepper(quantity) { quantity = it }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // While the units are loading or none exist, the entry's own serving is the only chip;
            // chips are matched by unit key, so a loaded unit with the same key shows as selected.
            for (option in units.ifEmpty { listOf(own) }) {
                FilterChip(selected = option.unitKey == unit.unitKey, onClick = { unit = option }, label = { Text(option.unitKey) })
            }
        }
        // The total is per-unit caffeine times the quantity, rounded: 95 × 1.5 = 142.5 gives 143.
        Text(stringResource(R.string.caffeine_mg_compact, (unit.caffeineMg * quantity).roundToInt()))
        // Opening the dialog always starts from the day of the current start.
        OutlinedButton(onClick = { pickingDay = start.toLocalDate() }) { IconLabel(Icons.Rounded.Schedule, stringResource(R.string.edit_started, formatTimestampToTime(startMillis, settings))) }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The entry's current duration is added to the standard choices, then duplicates are
            // removed and the list is sorted, so a duration outside the choices still shows and
            // stays selected.
            for (minutes in (durationChoices + duration).distinct().sorted()) {
                FilterChip(selected = minutes == duration, onClick = { duration = minutes }, label = { Text(formatDurationMinutes(minutes)) })
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Save passes the draft values, with the start as epoch millis computed in this
            // composition.
            Button(onClick = { onSave(quantity, unit, startMillis, duration) }) { IconLabel(Icons.Rounded.Check, stringResource(R.string.edit_save)) }
            // Cancel calls onDismiss, which here clears the selection and closes the whole sheet.
            TextButton(onClick = onDismiss) { IconLabel(Icons.Rounded.Close, stringResource(R.string.edit_cancel)) }
        }
    }
}
