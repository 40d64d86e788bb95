package com.uc.caffeine.ui.screens

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.DrinkUnit
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.ui.viewmodel.HomeScreenUiEvent.LogActionCompleted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

/**
 * Handles the home screen's [LogActionCompleted] events from `homeScreenEvents`:
 * hides the sheet, clears the selection, dismisses any current snackbar and
 * shows the event's message.
 */
internal suspend fun collectHomeScreenEvents(
    viewModel: CaffeineViewModel,
    sheetState: SheetState,
    snackbarHostState: SnackbarHostState,
    selectedEntry: MutableState<ConsumptionEntry?>,
) {
    // collectLatest cancels the handler of an older event, including a showSnackbar still
    // suspended, so only the newest message stays on screen.
    viewModel.homeScreenEvents.collectLatest { event ->
        if (sheetState.isVisible) sheetState.hide()
        selectedEntry.value = null
        // Dismissing first keeps the new message from queuing behind an older snackbar.
        snackbarHostState.currentSnackbarData?.dismiss()
        when (event) {
            is LogActionCompleted -> snackbarHostState.showSnackbar(event.message)
        }
    }
}

/**
 * Barcode lookup: resolves a scan against the local preset library first,
 * otherwise falls through to the online-lookup prompt.
 */
internal suspend fun lookUpBarcode(
    model: CaffeineViewModel,
    barcode: String,
    selectedState: MutableState<DrinkPreset?>,
    lookupState: MutableState<OnlineLookup?>,
) {
    val preset = model.presetDao.getPresetByBarcode(barcode)
    if (preset != null) {
        selectedState.value = preset
    } else {
        lookupState.value = OnlineLookup(barcode, LookupPhase.Asking)
    }
}

/**
 * Units for the apply dialog, looked up by the entry's preset item id; entries
 * with no linked item have none.
 */
internal suspend fun loadUnits(
    model: CaffeineViewModel,
    entry: ConsumptionEntry,
    scope: ProduceStateScope<List<DrinkUnit>>,
) {
    // A blank id means no linked item, so the DAO is not queried.
    val units = if (entry.presetItemId.isBlank()) {
        emptyList()
    } else {
        model.unitDao.getUnitsForPresetItemId(entry.presetItemId)
    }
    scope.value = units
}

/**
 * Re-applies the schedules from the stored settings inside a coroutine, then
 * finishes the broadcast's [BroadcastReceiver.PendingResult], also on failure.
 */
internal suspend fun rescheduleFromSettings(
    context: Context,
    result: BroadcastReceiver.PendingResult,
) {
    try {
        val settingsRepo = SettingsRepository(context)
        val settings = settingsRepo.settingsFlow.first()
        val intervalHours = settingsRepo.reminderIntervalHoursFlow.first()
        scheduleAllFromSettings(context, settings, intervalHours)
    } finally {
        // Called in finally so the PendingResult is finished even when reading settings or
        // scheduling throws.
        result.finish()
    }
}

/**
 * Upstream sharing loop of a shared flow: collects [self] into [sharing] as
 * [started] commands, resetting the replay cache or re-emitting [initialValue]
 * when sharing stops.
 */
internal suspend fun <T> shareUpstream(
    self: Flow<T>,
    sharing: MutableSharedFlow<T>,
    started: SharingStarted,
    initialValue: T,
) {
    if (started == SharingStarted.Eagerly) {
        self.collect(sharing)
        return
    }
    if (started == SharingStarted.Lazily) {
        // Lazily waits for the first subscriber, then collects for good and never stops.
        sharing.subscriptionCount.first { it > 0 }
        self.collect(sharing)
        return
    }
    // distinctUntilChanged keeps a repeated START from restarting the upstream collection.
    started
        .command(sharing.subscriptionCount)
        .distinctUntilChanged()
        .collectLatest { command ->
            when (command) {
                SharingCommand.START -> self.collect(sharing)
                SharingCommand.STOP -> {}
                SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                    // Checked by reference: with no initial value the replay cache is emptied;
                    // otherwise the initial value replaces it.
                    if (initialValue === null) {
                        sharing.resetReplayCache()
                    } else {
                        sharing.tryEmit(initialValue)
                    }
                }
            }
        }
}
