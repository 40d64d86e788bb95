/*
 * Builds the screen for adding a drink and the dialogs it opens, each shown while its own state is
 * non-null. Tapping a catalog drink opens LogPresetDialog, which logs it through logPreset. A
 * scanned code goes to lookUpBarcode, which receives the selected and lookup states. The lookup
 * dialog calls customDrinkFor and then linkMatchingDrink. It either opens the matched library
 * drink for logging or opens CustomDrinkDialog filled from Open Food Facts. Saving a custom drink
 * stores it with saveCustomDrink and logs one serving of it. Logging emits an event on
 * addScreenEvents, which this screen shows as a snackbar.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.data.CustomDrinkDraft
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.DrinkUnit
import com.uc.caffeine.ui.viewmodel.AddScreenUiEvent
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.TeaSteep
import com.uc.caffeine.util.TeaSteepsKt
import com.uc.caffeine.util.searchDrinks
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** A custom drink being added, for a scanned [barcode] or none. */
private data class CustomForm(val draft: CustomDrinkDraft, val notice: CustomDrinkNotice?, val barcode: String?)

/**
 * The Add screen: recent drinks and the catalog, searched as the user types; a scanned code
 * ([scannedCode], from the scanner) selects its drink, or is looked up online and then added as
 * the user's own drink.
 */
@Composable
fun AddScreen(
    viewModel: CaffeineViewModel,
    scannedCode: String?,
    onScanHandled: () -> Unit,
    onOpenScanner: () -> Unit,
    modifier: Modifier = Modifier,
) {
    /**
     * Click handlers launch suspend database calls here; the scope is cancelled when the screen
     * leaves the composition.
     */
    val scope = rememberCoroutineScope()
    /**
     * remember(viewModel) keeps the same flow across recompositions, so collectAsState does not
     * resubscribe each time.
     */
    val presets by remember(viewModel) { viewModel.presetDao.getAllPresets() }.collectAsState(emptyList())
    val entries by viewModel.entries.collectAsState()
    /**
     * Keyed on entries, so the recent list is queried again whenever logged entries change, such
     * as right after a log. It is empty until the first query returns.
     */
    val recents by produceState(emptyList(), entries) { value = viewModel.logDao.getRecentDrinks(RECENT_DRINKS) }
    var query by remember { mutableStateOf("") }
    /**
     * Kept as MutableState objects rather than delegated values, because they are passed as
     * objects into lookUpBarcode.
     */
    val selected = remember { mutableStateOf<DrinkPreset?>(null) }
    val lookup = remember { mutableStateOf<OnlineLookup?>(null) }
    var form by remember { mutableStateOf<CustomForm?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    /**
     * Read outside the effect because stringResource can only be called during composition.
     */
    val loggedText = stringResource(R.string.add_logged)
    /**
     * showSnackbar suspends until the snackbar is gone, so events that arrive meanwhile wait their
     * turn in collect.
     */
    LaunchedEffect(viewModel) {
        viewModel.addScreenEvents.collect { event ->
            when (event) {
                is AddScreenUiEvent.DrinkLogged -> snackbarHostState.showSnackbar(loggedText.format(event.drinkName))
            }
        }
    }
    /**
     * Runs once per new code value. onScanHandled is called afterwards even when the code is null.
     */
    LaunchedEffect(scannedCode) {
        scannedCode?.let { lookUpBarcode(viewModel, it, selected, lookup) }
        onScanHandled()
    }
    Scaffold(modifier, snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            item {
                Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(query, { query = it }, Modifier.weight(1f), label = { Text(stringResource(R.string.add_search)) }, singleLine = true)
                    OutlinedButton(onClick = onOpenScanner, Modifier.padding(top = 8.dp)) { Text(stringResource(R.string.add_scan)) }
                }
            }
            // With a blank query, recent drinks and an all-drinks heading come before the full
            // catalog. Otherwise only search results are listed.
            if (query.isBlank()) {
                if (recents.isNotEmpty()) item { SectionTitle(stringResource(R.string.add_recent)) }
                // Keys combine name and caffeine. Tapping a recent drink logs it straight away,
                // with no dialog.
                items(recents, key = { "recent-${it.drinkName}-${it.caffeineMg}" }) { recent ->
                    ListItem(
                        headlineContent = { Text(recent.drinkName) },
                        trailingContent = { Text(stringResource(R.string.caffeine_mg_compact, recent.caffeineMg)) },
                        leadingContent = { Text(recent.emoji) },
                        modifier = Modifier.clickable { scope.launch { viewModel.logRecentDrink(recent) } },
                    )
                }
                item { SectionTitle(stringResource(R.string.add_all_drinks)) }
            }
            // searchDrinks filters the catalog by the query; rows are keyed by preset id.
            items(if (query.isBlank()) presets else searchDrinks(query, presets), key = { "preset-${it.id}" }) { preset ->
                ListItem(
                    headlineContent = { Text(preset.name) },
                    supportingContent = { Text(stringResource(R.string.add_serving, preset.defaultUnit, preset.defaultCaffeineMg.roundToInt())) },
                    leadingContent = { Text(preset.emoji) },
                    modifier = Modifier.clickable { selected.value = preset },
                )
            }
            // The typed query becomes the custom drink's starting name, with no notice and no
            // barcode.
            item { TextButton(onClick = { form = CustomForm(CustomDrinkDraft(name = query), null, null) }, Modifier.padding(16.dp)) { Text(stringResource(R.string.add_own)) } }
        }
    }
    /**
     * The dialogs are drawn after the Scaffold; each one clears its own state to close.
     */
    selected.value?.let { preset ->
        LogPresetDialog(viewModel, preset, onDone = { selected.value = null })
    }
    lookup.value?.let { current ->
        LookupDialog(
            current,
            onSearch = {
                lookup.value = current.copy(phase = LookupPhase.Searching)
                scope.launch {
                    // customDrinkFor returns null only when the lookup result is neither Found nor
                    // NotFound. That case shows Failed, which offers a retry; NotFound still opens
                    // the form.
                    val result = customDrinkFor(current.barcode)
                    // If a library drink's name keys the same as the product name, that drink is
                    // linked to the barcode and opened in the log dialog instead of the custom
                    // form.
                    val linked = result?.let { viewModel.linkMatchingDrink(it.first.name, current.barcode) }
                    if (result == null) {
                        lookup.value = current.copy(phase = LookupPhase.Failed)
                    } else {
                        lookup.value = null
                        if (linked != null) selected.value = linked else form = CustomForm(result.first, result.second, current.barcode)
                    }
                }
            },
            onAddOwn = {
                lookup.value = null
                form = CustomForm(CustomDrinkDraft(), CustomDrinkNotice.NewBarcode, current.barcode)
            },
            onDismiss = { lookup.value = null },
        )
    }
    /**
     * The form closes before saving. The saved drink is then logged as 1.0 serving of its single
     * unit.
     */
    form?.let { current ->
        CustomDrinkDialog(current.draft, current.notice, onDismiss = { form = null }) { draft ->
            form = null
            scope.launch {
                val (preset, unit) = viewModel.saveCustomDrink(draft, current.barcode)
                viewModel.logPreset(preset, unit, 1.0)
            }
        }
    }
}

/**
 * The number of recent drinks requested for the top of the screen.
 */
private const val RECENT_DRINKS = 5

@Composable
private fun SectionTitle(text: String) {
    Text(text, Modifier.padding(16.dp, 8.dp), style = MaterialTheme.typography.titleSmall)
}

/** Picks the serving, the number of servings and, for a brewed tea, the steep; then logs it. */
@Composable
private fun LogPresetDialog(viewModel: CaffeineViewModel, preset: DrinkPreset, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Units load per preset, so the list is empty at first and the log button stays disabled until
    // they arrive.
    val units by produceState(emptyList<DrinkUnit>(), preset) { value = viewModel.unitDao.getUnitsForDrink(preset.id) }
    // Null means no explicit pick yet. The remember(preset) key resets the pick, quantity and
    // steep when the preset changes.
    var unit by remember(preset) { mutableStateOf<DrinkUnit?>(null) }
    var quantity by remember(preset) { mutableStateOf(1.0) }
    var steep by remember(preset) { mutableStateOf(TeaSteep.First) }
    // Falls back to the default unit, then to the first unit; the result is null only when the
    // preset has no units.
    val chosen = unit ?: units.firstOrNull { it.isDefault } ?: units.firstOrNull()
    AlertDialog(
        onDismissRequest = onDone,
        title = { Text(preset.name) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (option in units) FilterChip(option == chosen, { unit = option }, { Text(option.unitKey) })
                }
                ServingsStepper(quantity) { quantity = it }
                // Steep chips appear only for a tea served in a brewed unit. logPreset scales
                // caffeine by the steep only for brewed units.
                if (preset.category == "tea" && chosen?.unitKey in TeaSteepsKt.brewedUnits) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (option in TeaSteep.entries) FilterChip(option == steep, { steep = option }, { Text(stringResource(STEEP_LABELS.getValue(option))) })
                }
            }
        },
        confirmButton = {
            Button(enabled = chosen != null, onClick = {
                chosen?.let { serving -> scope.launch { viewModel.logPreset(preset, serving, quantity, steep); onDone() } }
            }) { Text(stringResource(R.string.add_log)) }
        },
        dismissButton = { TextButton(onClick = onDone) { Text(stringResource(R.string.edit_cancel)) } },
    )
}

/**
 * getValue throws for any TeaSteep missing from this map, so every entry needs a label here.
 */
private val STEEP_LABELS = mapOf(
    TeaSteep.First to R.string.add_steep_first, TeaSteep.Second to R.string.add_steep_second, TeaSteep.ThirdOrLater to R.string.add_steep_later,
)

/** A scanned code no drink has: ask to look it up, show the search, or its failure. */
@Composable
private fun LookupDialog(lookup: OnlineLookup, onSearch: () -> Unit, onAddOwn: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.add_lookup_title, lookup.barcode)) },
        text = {
            Text(
                stringResource(
                    when (lookup.phase) {
                        LookupPhase.Asking -> R.string.add_lookup_asking
                        LookupPhase.Searching -> R.string.add_lookup_searching
                        LookupPhase.Failed -> R.string.add_lookup_failed
                    }
                )
            )
        },
        confirmButton = {
            if (lookup.phase != LookupPhase.Searching) Button(onClick = onSearch) {
                Text(stringResource(if (lookup.phase == LookupPhase.Failed) R.string.add_lookup_retry else R.string.add_lookup_search))
            }
        },
        dismissButton = { TextButton(onClick = onAddOwn) { Text(stringResource(R.string.add_own)) } },
    )
}

/** The user's own drink: name and caffeine per serving, with where the figures came from. */
@Composable
private fun CustomDrinkDialog(initial: CustomDrinkDraft, notice: CustomDrinkNotice?, onDismiss: () -> Unit, onSave: (CustomDrinkDraft) -> Unit) {
    // Keyed on initial, so a new draft from a lookup resets both fields.
    var name by remember(initial) { mutableStateOf(initial.name) }
    // Caffeine is shown as whole milligrams, so 80.4 mg appears as "80"; an unknown amount leaves
    // the field empty.
    var caffeine by remember(initial) { mutableStateOf(initial.caffeineMg?.roundToInt()?.toString().orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.add_own)) },
        text = {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (notice != null) Text(
                    stringResource(
                        when (notice) {
                            CustomDrinkNotice.NewBarcode -> R.string.add_notice_new
                            CustomDrinkNotice.FromOpenFoodFacts -> R.string.add_notice_off
                            CustomDrinkNotice.FromOpenFoodFactsWithoutCaffeine -> R.string.add_notice_off_no_caffeine
                            CustomDrinkNotice.NotOnOpenFoodFacts -> R.string.add_notice_not_on_off
                        }
                    )
                )
                OutlinedTextField(name, { name = it }, label = { Text(stringResource(R.string.add_own_name)) }, singleLine = true)
                OutlinedTextField(caffeine, { caffeine = it.filter(Char::isDigit) }, label = { Text(stringResource(R.string.add_own_caffeine)) }, singleLine = true)
            }
        },
        confirmButton = {
            Button(enabled = name.isNotBlank() && caffeine.isNotEmpty(), onClick = {
                onSave(initial.copy(name = name, caffeineMg = caffeine.toDouble()))
            }) { Text(stringResource(R.string.edit_save)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.edit_cancel)) } },
    )
}
