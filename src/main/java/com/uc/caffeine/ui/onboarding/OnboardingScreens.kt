/*
 * Collects onboarding answers in one immutable OnboardingAnswers value held in Compose state, and
 * writes them into UserSettings when the user finishes. OnboardingAnswers.from seeds the answers
 * from the current settings. Each section's callback replaces the whole value with a copy that
 * changes one field. The finish button runs applyTo on the settings passed in and hands the result
 * to onFinish. Sleep sensitivity is kept as an index into SENSITIVITY_THRESHOLDS_MG, so the slider
 * moves in whole steps and each step maps to one stored milligram threshold.
 */
package com.uc.caffeine.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.data.AhrGenotype
import com.uc.caffeine.data.Cyp1a2Genotype
import com.uc.caffeine.data.HormonalStatus
import com.uc.caffeine.data.UserSettings
import java.time.LocalTime
import kotlin.math.abs
import kotlin.math.roundToInt

/** What onboarding asks; [applyTo] writes the answers into the settings. */
data class OnboardingAnswers(
    val sleepTime: LocalTime,
    /** An index into [SENSITIVITY_THRESHOLDS_MG]: higher sleeps worse on caffeine. */
    val sleepSensitivity: Int,
    val weight: Int,
    val weightUnit: WeightUnit,
    val medicationEffect: MedicationEffect,
    val hormonalStatus: HormonalStatus,
    val cyp1a2Genotype: Cyp1a2Genotype,
    val ahrGenotype: AhrGenotype,
) {
    /**
     * The index must lie in 0..4, or the list lookup throws; for example, index 3 stores 35 mg.
     * Weight goes through the chosen unit's toKg. Fields that onboarding does not ask about keep
     * their values from settings, and onboardingDone is set.
     */
    fun applyTo(settings: UserSettings): UserSettings = settings.copy(
        sleepTime = sleepTime, sleepThresholdMg = SENSITIVITY_THRESHOLDS_MG[sleepSensitivity], weightKg = weightUnit.toKg(weight),
        medicationEffect = medicationEffect, hormonalStatus = hormonalStatus, cyp1a2Genotype = cyp1a2Genotype, ahrGenotype = ahrGenotype,
        onboardingDone = true,
    )

    companion object {
        /** The caffeine still in the body at bedtime that each sensitivity sleeps well with; 50 mg is the app's default. */
        val SENSITIVITY_THRESHOLDS_MG = listOf(100.0, 75.0, 50.0, 35.0, 25.0)

        // Maps the stored threshold to the nearest index: 40 mg is 60, 35, 10, 5 and 15 away from
        // the five entries, so it gives index 3. On a tie, minBy keeps the first index, so 62.5 mg
        // gives index 1. Weight is taken as stored in kilograms, so the unit starts as KG.
        fun from(settings: UserSettings) = OnboardingAnswers(
            settings.sleepTime, SENSITIVITY_THRESHOLDS_MG.indices.minBy { abs(SENSITIVITY_THRESHOLDS_MG[it] - settings.sleepThresholdMg) },
            settings.weightKg, WeightUnit.KG, settings.medicationEffect, settings.hormonalStatus, settings.cyp1a2Genotype, settings.ahrGenotype,
        )
    }
}

/** Onboarding: its questions start from [settings]; finishing hands the answered settings to [onFinish]. */
@Composable
fun OnboardingScreen(settings: UserSettings, onFinish: (UserSettings) -> Unit) {
    // Remembered without a key, so the answers are seeded once and a later settings argument does
    // not reset them; applyTo still copies from the latest settings.
    var answers by remember { mutableStateOf(OnboardingAnswers.from(settings)) }
    Scaffold { padding ->
        Column(
            Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Text(stringResource(R.string.onboarding_title), style = MaterialTheme.typography.headlineMedium)
            Text(stringResource(R.string.onboarding_intro), style = MaterialTheme.typography.bodyLarge)
            OnboardingSection(stringResource(R.string.onboarding_bedtime), stringResource(R.string.onboarding_bedtime_supporting)) {
                SleepSection(answers, { answers = answers.copy(sleepTime = it) }, { answers = answers.copy(sleepSensitivity = it) })
            }
            OnboardingSection(stringResource(R.string.onboarding_weight), stringResource(R.string.onboarding_weight_supporting)) {
                // Switching units converts the current weight to kilograms and then into the new
                // unit. The result is clamped to that unit's selectable range, so the stepper
                // never shows a value it cannot step from.
                WeightStepperCard(answers.weight, answers.weightUnit, { answers = answers.copy(weight = it) }) { unit ->
                    val weight = unit.fromKg(answers.weightUnit.toKg(answers.weight)).coerceIn(unit.minSelectable(), unit.maxSelectable())
                    answers = answers.copy(weight = weight, weightUnit = unit)
                }
            }
            // Each Question's label array must list its options in the enum's declaration order,
            // because labels are picked by ordinal.
            Question(R.string.onboarding_medication, R.string.onboarding_medication_supporting, R.array.onboarding_medication_options,
                MedicationEffect.entries, answers.medicationEffect) { answers = answers.copy(medicationEffect = it) }
            Question(R.string.onboarding_hormonal, R.string.onboarding_hormonal_supporting, R.array.onboarding_hormonal_options,
                HormonalStatus.entries, answers.hormonalStatus) { answers = answers.copy(hormonalStatus = it) }
            Question(R.string.onboarding_cyp1a2, R.string.onboarding_genotype_supporting, R.array.onboarding_cyp1a2_options,
                Cyp1a2Genotype.entries, answers.cyp1a2Genotype) { answers = answers.copy(cyp1a2Genotype = it) }
            Question(R.string.onboarding_ahr, R.string.onboarding_genotype_supporting, R.array.onboarding_ahr_options,
                AhrGenotype.entries, answers.ahrGenotype) { answers = answers.copy(ahrGenotype = it) }
            Button(onClick = { onFinish(answers.applyTo(settings)) }, Modifier.fillMaxWidth()) { Text(stringResource(R.string.onboarding_finish)) }
        }
    }
}

/** Bedtime (a preset, or the exact time) and sleep sensitivity. */
@Composable
private fun SleepSection(answers: OnboardingAnswers, onSleepTimeChange: (LocalTime) -> Unit, onSensitivityChange: (Int) -> Unit) {
    // Presets are matched by the hour; a time none has shows 11 PM checked.
    val selected = Bedtime.entries.firstOrNull { it.time.hour == answers.sleepTime.hour } ?: Bedtime.ElevenPM
    // Picking a preset replaces the whole sleep time with the preset's time, minutes included,
    // while the picker card below can set any exact time.
    BedtimeWheel(selected, { onSleepTimeChange(it.time) })
    SleepTimePickerCard(answers.sleepTime, onSleepTimeChange)
    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f))
    OnboardingSection(stringResource(R.string.profile_sleep_sensitivity), stringResource(R.string.onboarding_sleep_sensitivity_supporting)) {
        Column {
            // A range of 0 to 4 with size minus 2 (three) intermediate steps gives five stops, one
            // for each threshold. roundToInt snaps the slider's float to an index.
            Slider(
                answers.sleepSensitivity.toFloat(), { onSensitivityChange(it.roundToInt()) },
                valueRange = 0f..OnboardingAnswers.SENSITIVITY_THRESHOLDS_MG.lastIndex.toFloat(),
                steps = OnboardingAnswers.SENSITIVITY_THRESHOLDS_MG.size - 2,
            )
            // Index 0 (100 mg) sits at the left under the low label, and the last index (25 mg)
            // sits at the right under the high label.
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
                Text(stringResource(R.string.onboarding_sensitivity_low), style = MaterialTheme.typography.labelMedium)
                Text(stringResource(R.string.onboarding_sensitivity_high), style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

/** A single-choice question whose option labels are a string array in the options' declaration order. */
@Composable
private fun <T : Enum<T>> Question(titleRes: Int, supportingRes: Int, labelsRes: Int, options: List<T>, selected: T, onSelect: (T) -> Unit) {
    val texts = stringArrayResource(labelsRes)
    OnboardingSection(stringResource(titleRes), stringResource(supportingRes)) {
        // The string array needs at least as many entries as the enum, since texts is indexed by
        // each option's ordinal.
        GridSingleSelectButtonGroup(options, selected, { texts[it.ordinal] }, onSelect)
    }
}
