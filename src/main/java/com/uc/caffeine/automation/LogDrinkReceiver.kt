/*
 * Takes a LOG_DRINK broadcast, copies its extras into a map and works on them in an IO coroutine
 * while goAsync keeps the broadcast open. The work checks the automation setting, validates the
 * extras into a LogDrinkRequest, finds a drink preset by id and then by name, and builds a
 * ConsumptionEntry from the preset's serving units or as a custom drink. The entry is saved to the
 * database, written to Health Connect if enabled, and the widget is refreshed. A toast reports
 * either the logged drink or the reason for rejection.
 */
package com.uc.caffeine.automation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.uc.caffeine.R
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.HealthConnectManager
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.resolvedZoneId
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.DrinkUnit
import com.uc.caffeine.util.defaultDurationFor
import com.uc.caffeine.widget.CaffeineWidgetUpdater

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/** Broadcast entry point for logging drinks from automation apps. */
class LogDrinkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are dropped without feedback.
        if (intent.action != "com.uc.caffeine.action.LOG_DRINK") return
        val appContext = context.applicationContext
        // Extras are copied into a plain map before the async work starts; if there are no extras,
        // the map is empty and parsing rejects it for missing drink_name or drink_id.
        val source = intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }.orEmpty()
        // goAsync lets the coroutine run after onReceive returns, so finish must run exactly once;
        // the finally block ensures that even when handle throws.
        val pendingResult = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                handle(appContext, source)
            } finally {
                pendingResult.finish()
            }
        }
    }

    private suspend fun handle(context: Context, source: Map<String, Any?>) {
        // Only the first emission is read, so the request uses a snapshot of the current settings.
        val settings = SettingsRepository(context).settingsFlow.first()
        if (!settings.automationEnabled) {
            Log.w("LogDrinkReceiver", "Ignoring $source: automation is disabled in settings")
            toast(context, context.getString(R.string.automation_disabled_toast))
            return
        }

        val now = System.currentTimeMillis()
        val request = when (val parsed = parseRequest(source, now)) {
            is LogDrinkRequest.ParseResult.Valid -> parsed.request
            is LogDrinkRequest.ParseResult.Invalid -> {
                fail(context, parsed.reason)
                return
            }
        }

        val database = CaffeineDatabase.getDatabase(context)
        // The id lookup wins; the name is tried only when drink_id is absent or matches no preset.
        val preset = request.drinkId?.let { database.drinkPresetDao().getPresetByItemId(it) }
            ?: request.drinkName?.let { database.drinkPresetDao().getPresetByName(it) }
        // Without a preset the unit list is empty and resolveEntry takes the custom-drink path.
        val units = preset?.let { database.drinkUnitDao().getUnitsForDrink(it.id) }.orEmpty()

        // Default to the settings duration even when a custom amount is supplied.
        val duration = request.durationMinutes ?: settings.defaultDurationFor(preset)
        val resolved = when (val result = resolveEntry(request, preset, units, duration)) {
            is AutomationEntryResolution.Failed -> {
                fail(context, result.reason); return
            }
            is AutomationEntryResolution.Resolved -> result
        }
        val entry = resolved.entry
        // The returned row id is copied into the entry below so Health Connect gets the stored
        // record's id.
        val id = database.consumptionLogDao().logDrink(entry)

        // Only touch Health Connect when the user has enabled it.
        if (settings.healthConnectEnabled) {
            // runCatching discards Health Connect failures, so the drink stays logged and the
            // success toast still appears.
            runCatching {
                HealthConnectManager(context).writeEntry(
                    entry = entry.copy(id = id.toInt()),
                    zoneId = settings.resolvedZoneId(),
                    amountOverrideMl = resolved.volumeMl
                )
            }
        }

        CaffeineWidgetUpdater.update(context)
        toast(context, context.getString(R.string.automation_logged_toast, entry.drinkName, entry.caffeineMg))
    }

    private fun resolveEntry(
        request: LogDrinkRequest,
        preset: DrinkPreset?,
        units: List<DrinkUnit>,
        duration: Int
    ): AutomationEntryResolution {
        // A custom drink needs both a name and caffeine_mg; unitCaffeineMg is then the whole
        // caffeine amount.
        if (preset == null) {
            val name = request.drinkName
            val caffeine = request.caffeineMg
            return if (name != null && caffeine != null) {
                AutomationEntryResolution.Resolved(
                    ConsumptionEntry(
                        caffeineMg = caffeine,
                        drinkName = name,
                        emoji = "\u2615",
                        unitCaffeineMg = caffeine.toDouble(),
                        startedAtMillis = request.startedAtMillis,
                        durationMinutes = duration
                    ),
                    null
                )
            } else {
                // With only drink_id given, the message quotes the id instead of a name.
                AutomationEntryResolution.Failed(
                    "No drink named \"${name ?: request.drinkId}\". Add caffeine_mg to log it as a custom drink."
                )
            }
        }

        // Both the requested key and each unit key pass through normalizeUnitKey before
        // comparison; an unmatched key fails and lists the options. With no key, the choice falls
        // back to the default unit, then the first unit, then a unit built from the preset's own
        // defaults.
        val selectedUnit = request.unitKey?.let { key ->
            val normalized = normalizeUnitKey(key)
            units.firstOrNull { normalizeUnitKey(it.unitKey) == normalized }
                ?: return AutomationEntryResolution.Failed("${preset.name} has no \"$key\" serving. Options: ${units.joinToString { it.unitKey }}")
        } ?: units.firstOrNull { it.isDefault } ?: units.firstOrNull() ?: DrinkUnit(
            presetId = preset.id,
            unitKey = preset.defaultUnit,
            caffeineMg = preset.defaultCaffeineMg,
            isDefault = true
        )

        var entry = buildPresetConsumptionEntry(
            preset = preset,
            quantity = request.quantity,
            selectedUnit = selectedUnit,
            timestamp = request.startedAtMillis,
            durationMinutes = duration,
            drinkName = preset.name
        )
        // An explicit caffeine_mg replaces the computed total, and the per-unit value is derived
        // from it: 150 mg with quantity 2.0 gives 75.0 per unit.
        request.caffeineMg?.let { entry = entry.copy(caffeineMg = it, unitCaffeineMg = it / entry.quantity) }
        // Null when the unit has no milliliters; for example, 250 ml with quantity 2.0 gives 500.
        val volumeMl = selectedUnit.milliliters?.times(entry.quantity)
        return AutomationEntryResolution.Resolved(entry, volumeMl)
    }

    private fun parseRequest(source: Map<String, Any?>, now: Long): LogDrinkRequest.ParseResult {
        // Trims the value and treats blank strings as absent.
        fun text(value: Any?): String? = value?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        fun number(value: Any?): Double? {
            val parsed = when (value) {
                is Number -> value.toDouble()
                is String -> value.trim().toDoubleOrNull()
                else -> null
            }
            // NaN and infinite values count as unparseable.
            return parsed?.takeIf { it.isFinite() }
        }

        val drinkId = text(source["drink_id"])
        val drinkName = text(source["drink_name"])
        if (drinkId == null && drinkName == null) return LogDrinkRequest.ParseResult.Invalid("Missing drink_name or drink_id")

        // A present but unparseable or out-of-range quantity rejects the request; an absent one
        // defaults to 1.0.
        val quantity = source["quantity"]?.let { number(it)?.takeIf { value -> value in 0.25..100.0 } ?: return LogDrinkRequest.ParseResult.Invalid("quantity must be between 0.25 and 100.0") } ?: 1.0
        // The lower bound of 0.5 makes roundToInt yield at least 1, so 0.5 becomes 1 and 999.6
        // becomes 1000.
        val caffeine = source["caffeine_mg"]?.let { number(it)?.takeIf { value -> value >= 0.5 && value <= 1000.0 }?.roundToInt() ?: return LogDrinkRequest.ParseResult.Invalid("caffeine_mg must be between 1 and 1000") }
        // toInt truncates, so 90.9 becomes 90.
        val duration = source["duration_minutes"]?.let { number(it)?.takeIf { value -> value >= 1.0 && value <= 240.0 }?.toInt() ?: return LogDrinkRequest.ParseResult.Invalid("duration_minutes must be between 1 and 240") }
        val timestamp = source["timestamp"]?.let { raw ->
            var value = number(raw)?.toLong() ?: return LogDrinkRequest.ParseResult.Invalid("timestamp must be a number")
            // Smaller values are taken as seconds, so 1,700,000,000 becomes 1,700,000,000,000
            // milliseconds.
            if (value < 100_000_000_000L) value *= 1000L
            // Accepts times from seven days ago up to five minutes ahead of now.
            if (value > now + 5 * 60 * 1000L || value < now - 7 * 24 * 60 * 60 * 1000L) {
                return LogDrinkRequest.ParseResult.Invalid("timestamp must be within the last 7 days")
            }
            value
        } ?: now

        return LogDrinkRequest.ParseResult.Valid(
            LogDrinkRequest(drinkId, drinkName, text(source["unit"]), quantity, caffeine, timestamp, duration)
        )
    }

    private suspend fun fail(context: Context, reason: String) {
        Log.w("LogDrinkReceiver", "Rejected automation request: $reason")
        toast(context, context.getString(R.string.automation_error_toast, reason))
    }

    private suspend fun toast(context: Context, message: String) {
        // Toast is shown on the main dispatcher because handle runs on IO threads, which have no
        // Looper.
        withContext(Dispatchers.Main) { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    }
}
