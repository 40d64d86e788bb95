/*
 * Stores UserSettings as separate keys in one preferences DataStore, plus a reminder interval kept
 * outside UserSettings. Each stored snapshot is mapped to a full UserSettings; any absent or
 * unparseable key falls back to the default of a fresh UserSettings. save writes every field in
 * one edit. Duration maps are flattened to key=value text and parsed back leniently.
 */
package com.uc.caffeine.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.uc.caffeine.ui.onboarding.MedicationEffect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.time.LocalTime

/** One DataStore per settings file, as DataStore requires. */
private val stores = mutableMapOf<String, DataStore<Preferences>>()

/**
 * The store is looked up by the file's absolute path under the map's lock, so every repository for
 * the same file shares one DataStore instead of opening it twice.
 */
private val Context.settingsStore: DataStore<Preferences>
    get() = preferencesDataStoreFile("settings").let { file ->
        synchronized(stores) { stores.getOrPut(file.absolutePath) { PreferenceDataStoreFactory.create { file } } }
    }

/** Reads and writes [UserSettings] in the app's preferences DataStore. */
class SettingsRepository(context: Context) {
    private val store = context.applicationContext.settingsStore

    /**
     * A fresh UserSettings supplies the defaults; its dateFormat default reads the current locale
     * each time one is built.
     */
    val settingsFlow: Flow<UserSettings> = store.data.map { p ->
        val d = UserSettings()
        // For example, a stored sleep_time of "23:30" parses, while "late" fails LocalTime.parse
        // and gives 22:00. ColorPalette and MedicationEffect match by name here. The other enums
        // go through OpenFoodFacts, with an empty string when the key is absent.
        UserSettings(
            automationEnabled = p[AUTOMATION] ?: d.automationEnabled,
            healthConnectEnabled = p[HEALTH_CONNECT] ?: d.healthConnectEnabled,
            halfLifeMinutes = p[HALF_LIFE] ?: d.halfLifeMinutes,
            sleepThresholdMg = p[SLEEP_THRESHOLD] ?: d.sleepThresholdMg,
            sleepTime = p[SLEEP_TIME]?.let { runCatching { LocalTime.parse(it) }.getOrNull() } ?: d.sleepTime,
            defaultDurationMinutes = p[DEFAULT_DURATION] ?: d.defaultDurationMinutes,
            categoryDurationOverrides = p[CATEGORY_DURATIONS]?.let(::decodeDurations) ?: d.categoryDurationOverrides,
            drinkDurationOverrides = p[DRINK_DURATIONS]?.let(::decodeDurations) ?: d.drinkDurationOverrides,
            timeZoneId = p[TIME_ZONE] ?: d.timeZoneId,
            themeMode = OpenFoodFacts.themeModeFromStorage(p[THEME].orEmpty()),
            dateFormat = OpenFoodFacts.dateFormatFromStorage(p[DATE_FORMAT].orEmpty()),
            cyp1a2Genotype = OpenFoodFacts.cyp1a2GenotypeFromStorage(p[CYP1A2].orEmpty()),
            ahrGenotype = OpenFoodFacts.ahrGenotypeFromStorage(p[AHR].orEmpty()),
            hormonalStatus = OpenFoodFacts.hormonalStatusFromStorage(p[HORMONAL].orEmpty()),
            hcSleepMode = OpenFoodFacts.hcSleepModeFromStorage(p[HC_SLEEP].orEmpty()),
            whatsNewSeenVersion = p[WHATS_NEW_SEEN] ?: d.whatsNewSeenVersion,
            colorPalette = ColorPalette.entries.firstOrNull { it.name == p[COLOR_PALETTE] } ?: d.colorPalette,
            onboardingDone = p[ONBOARDING_DONE] ?: d.onboardingDone,
            weightKg = p[WEIGHT_KG] ?: d.weightKg,
            medicationEffect = MedicationEffect.entries.firstOrNull { it.name == p[MEDICATION] } ?: d.medicationEffect,
        )
    }

    /** Hours between reminders; 0 turns them off. */
    val reminderIntervalHoursFlow: Flow<Int> = store.data.map { it[REMINDER_INTERVAL] ?: 0 }

    /**
     * All fields change in one transaction, so collectors of settingsFlow see one new snapshot,
     * not a field at a time.
     */
    suspend fun save(settings: UserSettings) {
        store.edit { p ->
            p[AUTOMATION] = settings.automationEnabled
            p[HEALTH_CONNECT] = settings.healthConnectEnabled
            p[HALF_LIFE] = settings.halfLifeMinutes
            p[SLEEP_THRESHOLD] = settings.sleepThresholdMg
            // LocalTime.toString writes ISO text such as "22:00", which LocalTime.parse reads
            // back.
            p[SLEEP_TIME] = settings.sleepTime.toString()
            p[DEFAULT_DURATION] = settings.defaultDurationMinutes
            // Keys must not contain ',' or '=' to come back unchanged through decodeDurations.
            p[CATEGORY_DURATIONS] = encodeDurations(settings.categoryDurationOverrides)
            p[DRINK_DURATIONS] = encodeDurations(settings.drinkDurationOverrides)
            p[TIME_ZONE] = settings.timeZoneId
            // Enums are stored by name, so renaming a constant changes what is read back.
            p[THEME] = settings.themeMode.name
            p[DATE_FORMAT] = settings.dateFormat.name
            p[CYP1A2] = settings.cyp1a2Genotype.name
            p[AHR] = settings.ahrGenotype.name
            p[HORMONAL] = settings.hormonalStatus.name
            p[HC_SLEEP] = settings.hcSleepMode.name
            p[WHATS_NEW_SEEN] = settings.whatsNewSeenVersion
            // A stored name no ColorPalette constant has reads back as the default palette.
            p[COLOR_PALETTE] = settings.colorPalette.name
            p[ONBOARDING_DONE] = settings.onboardingDone
            p[WEIGHT_KG] = settings.weightKg
            p[MEDICATION] = settings.medicationEffect.name
        }
    }

    /**
     * The interval is not part of UserSettings, so save never overwrites it.
     */
    suspend fun setReminderIntervalHours(hours: Int) {
        store.edit { it[REMINDER_INTERVAL] = hours }
    }

    /**
     * These key names are what is on disk; renaming one leaves the old value unread and the
     * default in its place.
     */
    private companion object {
        val AUTOMATION = booleanPreferencesKey("automation_enabled")
        val HEALTH_CONNECT = booleanPreferencesKey("health_connect_enabled")
        val HALF_LIFE = intPreferencesKey("half_life_minutes")
        val SLEEP_THRESHOLD = doublePreferencesKey("sleep_threshold_mg")
        val SLEEP_TIME = stringPreferencesKey("sleep_time")
        val DEFAULT_DURATION = intPreferencesKey("default_duration_minutes")
        val CATEGORY_DURATIONS = stringPreferencesKey("category_duration_overrides")
        val DRINK_DURATIONS = stringPreferencesKey("drink_duration_overrides")
        val TIME_ZONE = stringPreferencesKey("time_zone")
        val THEME = stringPreferencesKey("theme_mode")
        val DATE_FORMAT = stringPreferencesKey("date_format")
        val CYP1A2 = stringPreferencesKey("cyp1a2_genotype")
        val AHR = stringPreferencesKey("ahr_genotype")
        val HORMONAL = stringPreferencesKey("hormonal_status")
        val HC_SLEEP = stringPreferencesKey("hc_sleep_mode")
        val WHATS_NEW_SEEN = intPreferencesKey("whats_new_seen_version")
        val COLOR_PALETTE = stringPreferencesKey("color_palette")
        val ONBOARDING_DONE = booleanPreferencesKey("onboarding_done")
        val WEIGHT_KG = intPreferencesKey("weight_kg")
        val MEDICATION = stringPreferencesKey("medication_effect")
        val REMINDER_INTERVAL = intPreferencesKey("reminder_interval_hours")

        /** "coffee=30,tea=5" <-> map; malformed pairs are skipped. */
        fun decodeDurations(text: String): Map<String, Int> = text.split(',').mapNotNull { pair ->
            val (key, minutes) = pair.split('=').takeIf { it.size == 2 } ?: return@mapNotNull null
            // For example, "coffee=30,tea=x,bad" gives {coffee=30}: "tea=x" fails toIntOrNull and
            // "bad" has one part. An empty text gives an empty map, and for a repeated key the
            // last pair wins.
            minutes.toIntOrNull()?.let { key to it }
        }.toMap()

        /**
         * An empty map encodes to "", which decodes back to an empty map.
         */
        fun encodeDurations(map: Map<String, Int>): String = map.entries.joinToString(",") { "${it.key}=${it.value}" }
    }
}
