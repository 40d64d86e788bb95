/*
 * Fills a lazy list with the home screen's items: a chart card, an optional coach card, an
 * optional what's-new card, a history title, and then a loading item, an empty item or the history
 * grouped by date. invoke takes the LazyListScope as its only argument and reads each State's
 * value at that moment, so the list matches whatever the states hold when its content is rebuilt.
 * History is a map from LocalDate to a list of ConsumptionEntry. Each date gets a sticky header
 * followed by its entries, with spacer items placed between days and between entries.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.uc.caffeine.WhatsNewCard
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.CoachRecommendation
import java.time.LocalDate

/**
 * Carries the states and helpers that invoke hands to each card; the states are star-typed and
 * cast inside invoke, so a value of an unexpected type throws ClassCastException while the list is
 * being built.
 */
class HomeListItems(
    @JvmField val historyLoading: State<*>,
    @JvmField val settingsState: State<*>,
    @JvmField val viewModel: CaffeineViewModel,
    @JvmField val history: State<*>,
    @JvmField val haptics: AppHaptics,
    @JvmField val level: State<*>,
    @JvmField val viewMode: State<*>,
    @JvmField val selectedPoint: State<*>,
    @JvmField val chartRange: State<*>,
    @JvmField val selectedEntry: MutableState<*>,
    @JvmField val userSettings: State<*>,
    @JvmField val recommendation: State<*>,
    @JvmField val coachExpanded: MutableState<*>,
    @JvmField val whatsNewVisible: State<*>,
    @JvmField val whatsNewOpen: MutableState<*>,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // The argument must be a LazyListScope; any other value throws on this cast.
        val content = p1 as LazyListScope
        val chartContent = HomeChartCard(
            historyLoading,
            settingsState,
            viewModel,
            history,
            haptics,
            level,
            viewMode,
            selectedPoint,
            chartRange,
            selectedEntry,
            userSettings,
            0,
        )
        // Each item has a fixed key and content type, so the lazy list keeps each item's state
        // across updates and can reuse compositions between items of the same type.
        content.item("home-chart", "home-chart", lazyItem(chartContent))
        // A null recommendation leaves the coach card out of the list.
        val coachRecommendation = recommendation.value as CoachRecommendation?
        if (coachRecommendation != null) {
            val coachContent = CoachCard(coachRecommendation, haptics, settingsState, coachExpanded)
            content.item("home-coach", "home-coach", lazyItem(coachContent))
        }
        // whatsNewVisible must hold a non-null Boolean, or this cast throws.
        if (whatsNewVisible.value as Boolean) {
            val whatsNewContent = WhatsNewCard(haptics, viewModel, whatsNewOpen, 3)
            content.item("home-whats-new", "home-whats-new", lazyItem(whatsNewContent))
        }
        content.item("home-history-title", "home-history-title", HomeScreenKt.historyTitle)
        // When historyLoading holds true, a single loading item is shown and history is not read.
        if (historyLoading.value as Boolean) {
            content.item("history-loading", content = HomeScreenKt.loadingHistory)
        } else if ((history.value as Map<*, *>).isEmpty()) {
            content.item("history-empty", content = HomeScreenKt.emptyHistory)
        } else {
            // groupIndex counts day groups so that a gap item is placed before every group except
            // the first.
            var groupIndex = 0
            for (entry in (history.value as Map<*, *>).entries) {
                val nextGroupIndex = groupIndex + 1
                if (groupIndex < 0) {
                    throw ArithmeticException("Index overflow has happened.")
                }
                val date = entry.key as LocalDate
                val sectionEntries = entry.value as List<*>
                if (groupIndex > 0) {
                    // Map keys are distinct dates, so the gap and header keys built from them are
                    // distinct across groups.
                    content.item("history-gap-" + date, "history-gap", HomeScreenKt.dayGap)
                }
                val headerContent = DayHeader(date, settingsState)
                // The header is a sticky header, so the day label stays pinned at the top while
                // that day's entries scroll under it.
                content.stickyHeader("history-header-" + date, null, headerContent)
                var entryIndex = 0
                for (item in sectionEntries) {
                    val nextEntryIndex = entryIndex + 1
                    if (entryIndex < 0) {
                        throw ArithmeticException("Index overflow has happened.")
                    }
                    val consumptionEntry = item as ConsumptionEntry
                    // The row is given its position within the day and the whole list of that
                    // day's entries.
                    val entryContent = HistoryEntryRow(
                        consumptionEntry,
                        entryIndex,
                        sectionEntries,
                        haptics,
                        settingsState,
                        selectedEntry,
                    )
                    // Entry keys are built from consumptionEntry.id, so they stay distinct only
                    // while ids are distinct across every day.
                    content.item(
                        "history-entry-" + consumptionEntry.id,
                        "history-entry",
                        lazyItem(entryContent),
                    )
                    // Spacer between entries, but not after the last one in a day.
                    if (entryIndex < sectionEntries.size - 1) {
                        // For a day with three entries, indices 0 and 1 are followed by a gap and
                        // index 2 is not, which gives two gaps.
                        content.item(
                            "history-entry-gap-" + consumptionEntry.id,
                            "history-entry-gap",
                            HomeScreenKt.entryGap,
                        )
                    }
                    entryIndex = nextEntryIndex
                }
                groupIndex = nextGroupIndex
            }
        }
        return Unit
    }
}
