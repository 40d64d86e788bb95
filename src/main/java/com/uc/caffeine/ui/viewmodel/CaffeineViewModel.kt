package com.uc.caffeine.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.patrykandpatrick.vico.compose.cartesian.data.CartesianChartModelProducer
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.HealthConnectManager
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.resolvedZoneId
import com.uc.caffeine.util.CaffeineCalculator
import com.uc.caffeine.util.ChartData
import com.uc.caffeine.util.CoachRecommendation
import com.uc.caffeine.util.calculateNextBedtimeMillis
import com.uc.caffeine.util.formatTimestampToTime
import com.uc.caffeine.widget.CaffeineWidgetUpdater
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import kotlin.math.roundToInt

/** The level of all entries at one moment, with what the home screen derives from it. */
data class LevelSnapshot(
    val nowMillis: Long,
    val currentMg: Double,
    val trend: CaffeineTrend,
    val chart: ChartData,
    val coach: CoachRecommendation?,
)

/** The app's state and actions: the log, the settings and the level the screens show. */
class CaffeineViewModel(
    private val appContext: Context,
    database: CaffeineDatabase,
    val settingsRepository: SettingsRepository,
    val healthConnectManager: HealthConnectManager,
) : ViewModel() {
    val logDao = database.consumptionLogDao()
    val presetDao = database.drinkPresetDao()
    val unitDao = database.drinkUnitDao()

    val userSettings: StateFlow<UserSettings> =
        settingsRepository.settingsFlow.stateIn(viewModelScope, SharingStarted.Eagerly, UserSettings())

    val homeScreenEventsChannel = Channel<HomeScreenUiEvent>(Channel.BUFFERED)
    val homeScreenEvents: Flow<HomeScreenUiEvent> = homeScreenEventsChannel.receiveAsFlow()
    val addScreenEventsChannel = Channel<AddScreenUiEvent>(Channel.BUFFERED)
    val addScreenEvents: Flow<AddScreenUiEvent> = addScreenEventsChannel.receiveAsFlow()

    val chartModelProducer = CartesianChartModelProducer()

    /** Every entry, newest first; null until the first read. */
    val entries: StateFlow<List<ConsumptionEntry>?> = logDao.getAllEntries().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The log by day in the user's zone, newest day first. */
    val history: StateFlow<Map<LocalDate, List<ConsumptionEntry>>> = combine(entries, userSettings) { list, settings ->
        val zone = settings.resolvedZoneId()
        list.orEmpty().groupBy { Instant.ofEpochMilli(it.startedAtMillis).atZone(zone).toLocalDate() }.toSortedMap(reverseOrder())
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    private val minuteTicks = flow {
        while (true) {
            emit(System.currentTimeMillis())
            delay(60_000)
        }
    }

    val level: StateFlow<LevelSnapshot?> = combine(entries, userSettings, minuteTicks) { list, settings, now ->
        list?.let { snapshot(it, settings, now) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val whatsNewVisible: StateFlow<Boolean> = userSettings.map { it.whatsNewSeenVersion < WHATS_NEW_VERSION }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun triggerWidgetRefresh() {
        viewModelScope.launch { CaffeineWidgetUpdater.update(appContext) }
    }

    fun updateSettings(settings: UserSettings) {
        viewModelScope.launch { settingsRepository.save(settings) }
    }

    fun dismissWhatsNew() = updateSettings(userSettings.value.copy(whatsNewSeenVersion = WHATS_NEW_VERSION))

    /** Whether onboarding is done; null until the stored settings are read. */
    val onboardingDone: StateFlow<Boolean?> = settingsRepository.settingsFlow.map { it.onboardingDone }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Shows onboarding again (the settings screen's "redo onboarding"); it starts from the current answers. */
    fun redoOnboarding() = updateSettings(userSettings.value.copy(onboardingDone = false))

    suspend fun deleteEntry(entry: ConsumptionEntry) {
        logDao.delete(entry)
        triggerWidgetRefresh()
        homeScreenEventsChannel.send(HomeScreenUiEvent.LogActionCompleted("Deleted ${entry.drinkName}"))
    }

    private fun snapshot(list: List<ConsumptionEntry>, settings: UserSettings, now: Long): LevelSnapshot {
        val halfLife = settings.effectiveHalfLifeMinutes
        // Older drinks have decayed to nothing; a week bounds the work.
        val recent = list.filter { it.startedAtMillis >= now - WEEK_MILLIS }
        fun levelAt(millis: Long) = CaffeineCalculator.calculateLevel(recent, millis, halfLife)
        val current = levelAt(now)
        val change = levelAt(now + QUARTER_HOUR) - current
        val trend = when {
            change > 0.5 -> CaffeineTrend.RISING
            change < -0.5 -> CaffeineTrend.FALLING
            else -> CaffeineTrend.STEADY
        }
        val steps = (CHART_START_HOURS * 4..CHART_END_HOURS * 4)
        val chart = ChartData(steps.map { it / 4.0 }, steps.map { levelAt(now + it * QUARTER_HOUR) })
        val bedtime = calculateNextBedtimeMillis(now, settings)
        val atBedtime = levelAt(bedtime)
        val coach = if (recent.isEmpty()) null else if (atBedtime > settings.sleepThresholdMg) {
            val clearAt = CaffeineCalculator.predictTimeUntilLevel(recent, now, halfLife, settings.sleepThresholdMg)
            CoachRecommendation(
                "About ${atBedtime.roundToInt()} mg at bedtime",
                "Skip more caffeine today; you drop under ${settings.sleepThresholdMg.roundToInt()} mg at " +
                    (clearAt?.let { formatTimestampToTime(it, settings) } ?: "a later time") + ".",
            )
        } else {
            CoachRecommendation(
                "On track for sleep",
                "About ${atBedtime.roundToInt()} mg left at ${formatTimestampToTime(bedtime, settings)}.",
            )
        }
        return LevelSnapshot(now, current, trend, chart, coach)
    }

    companion object {
        /** Raise when the What's new sheet lists new features. */
        const val WHATS_NEW_VERSION = 1
        private const val QUARTER_HOUR = 15 * 60_000L
        private const val WEEK_MILLIS = 7 * 24 * 60 * 60_000L
        const val CHART_START_HOURS = -24
        const val CHART_END_HOURS = 12
    }
}
