package com.uc.caffeine.data

import com.uc.caffeine.ui.onboarding.MedicationEffect
import java.time.LocalTime
import java.time.ZoneId

/** The user's settings as stored by [SettingsRepository]; every field has its default. */
data class UserSettings(
    val automationEnabled: Boolean = false,
    val healthConnectEnabled: Boolean = false,
    val halfLifeMinutes: Int = 300,
    val sleepThresholdMg: Double = 50.0,
    /** Bedtime: the caffeine level should be under [sleepThresholdMg] by then. */
    val sleepTime: LocalTime = LocalTime.of(22, 0),
    val defaultDurationMinutes: Int = 15,
    /** Drinking time by drink category, e.g. "coffee" to 30 minutes. */
    val categoryDurationOverrides: Map<String, Int> = emptyMap(),
    /** Drinking time by preset itemId; wins over the category's. */
    val drinkDurationOverrides: Map<String, Int> = emptyMap(),
    /** An IANA zone id, or blank for the device's zone. */
    val timeZoneId: String = "",
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val dateFormat: AppDateFormat = OpenFoodFacts.fromLocale(java.util.Locale.getDefault()),
    val cyp1a2Genotype: Cyp1a2Genotype = Cyp1a2Genotype.NOT_SET,
    val ahrGenotype: AhrGenotype = AhrGenotype.NOT_SET,
    val hormonalStatus: HormonalStatus = HormonalStatus.NONE,
    val hcSleepMode: HcSleepMode = HcSleepMode.PREVIOUS_DAY,
    /** The What's new version the user has dismissed. */
    val whatsNewSeenVersion: Int = 0,
    val colorPalette: ColorPalette = ColorPalette.DYNAMIC,
    /** Onboarding was finished; until then the app shows it on start. */
    val onboardingDone: Boolean = false,
    /** Body weight from onboarding, in kilograms. */
    val weightKg: Int = 70,
    val medicationEffect: MedicationEffect = MedicationEffect.None,
) {
    /** The half-life the caffeine model uses, in minutes: [halfLifeMinutes] as the onboarding answers adjust it. */
    val effectiveHalfLifeMinutes: Double get() = DerivedOnboardingProfile(this).halfLifeMinutes
}

/** The zone entries are logged in: the chosen one, or the device's when none or an unknown one is set. */
fun UserSettings.resolvedZoneId(): ZoneId =
    timeZoneId.takeIf { it.isNotBlank() }?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
