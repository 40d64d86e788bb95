/*
 * Checks the monthly analytics both on screen and in the pure analyticsFor function. The UI test
 * seeds the log before it launches the app, then reads the total and percentage labels, switches
 * from categories to items and steps back one month. The unit test pins which entries fall in a
 * month in a given zone, and how they split by category, item and part of day.
 */
package com.uc.caffeine.ui.screens.analytics

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.launchApp
import com.uc.caffeine.AppScreenTest
import com.uc.caffeine.skipOnboarding
import com.uc.caffeine.util.DayPart
import com.uc.caffeine.util.SourceShare
import com.uc.caffeine.util.analyticsFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId

class AnalyticsScreenTest : AppScreenTest() {

    /**
     * Turns a wall-clock time in the given zone into the epoch millis the entry stores, so the
     * tests can state times as the user would read them.
     */
    private fun entry(name: String, itemId: String, mg: Int, at: LocalDateTime, zone: ZoneId) = ConsumptionEntry(
        drinkName = name, caffeineMg = mg, emoji = "☕", presetItemId = itemId, startedAtMillis = at.atZone(zone).toInstant().toEpochMilli(),
    )

    @Test
    fun showsTheMonthsTotalAndSharesByCategoryOrDrinkAndStepsBackAMonth() {
        val zone = ZoneId.systemDefault()
        // Noon on the 1st puts the current entries, and the one a month earlier, well inside their
        // months whatever the system zone.
        val noon = YearMonth.now(zone).atDay(1).atTime(12, 0)
        val dao = CaffeineDatabase.getDatabase(context).consumptionLogDao()
        runBlocking {
            listOf(
                entry("Drip Coffee", "drip-coffee", 90, noon, zone), entry("Espresso", "espresso", 60, noon, zone),
                entry("Green Tea", "green-tea", 50, noon, zone), entry("Green Tea", "green-tea", 40, noon.minusMonths(1), zone),
            ).forEach { dao.logDrink(it) }
        }
        skipOnboarding()
        launchApp(compose)
        compose.onNodeWithText("Analytics").performClick()
        // Categories come from the drinks' presets, read after the log.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Coffee").fetchSemanticsNodes().isNotEmpty() }
        // 90 + 60 + 50 = 200 mg this month; last month's 40 mg is left out.
        compose.onNodeWithText("200 mg").assertExists()
        // Coffee (drip plus espresso) is 150 of 200 mg, 75%; tea is 50 mg, 25%.
        compose.onNodeWithText("150 mg · 75%").assertExists()
        compose.onNodeWithText("50 mg · 25%").assertExists()

        compose.onNodeWithText("Items").performClick()
        // Each drink now has its own share: 90/200 = 45% and 60/200 = 30%. The combined coffee row
        // must be gone.
        compose.onNodeWithText("90 mg · 45%").assertExists()
        compose.onNodeWithText("60 mg · 30%").assertExists()
        compose.onNodeWithText("150 mg · 75%").assertDoesNotExist()

        compose.onNodeWithContentDescription("Previous month").performClick()
        // Only last month's 40 mg Green Tea remains, so it is both the total and the whole share.
        compose.onNodeWithText("40 mg").assertExists()
        compose.onNodeWithText("40 mg · 100%").assertExists()
    }

    @Test
    fun sumsTheMonthInTheUsersZoneBySourceLargestFirst() {
        // Berlin is UTC+1 in winter, so its month edges sit an hour away from UTC's.
        val zone = ZoneId.of("Europe/Berlin")
        val entries = listOf(
            // 00:30 on 1 February in Berlin is still January in UTC.
            entry("Drip Coffee", "drip-coffee", 100, LocalDateTime.of(2025, 2, 1, 0, 30), zone),
            entry("Green Tea", "green-tea", 50, LocalDateTime.of(2025, 2, 10, 8, 0), zone),
            entry("Home brew", "", 50, LocalDateTime.of(2025, 2, 10, 20, 0), zone),
            entry("Drip Coffee", "drip-coffee", 30, LocalDateTime.of(2025, 1, 31, 23, 59), zone),
        )
        // February takes the 100, 50 and 50 mg entries and drops the 30 mg logged at 23:59 on 31
        // January. The empty preset id has no category, so that entry lands in "other".
        val state = analyticsFor(entries, mapOf("drip-coffee" to "coffee", "green-tea" to "tea"), YearMonth.of(2025, 2), zone)
        assertEquals(200, state.totalMg)
        // Shares are of 200 mg: 100 gives 0.5 and each 50 gives 0.25. The expected order is
        // largest first, with tea ahead of other at the tie.
        assertEquals(listOf(SourceShare("coffee", 100, 0.5f), SourceShare("tea", 50, 0.25f), SourceShare("other", 50, 0.25f)), state.byCategory)
        assertEquals(listOf("Drip Coffee", "Green Tea", "Home brew"), state.byItem.map { it.label })
        // Day parts follow the Berlin clock: 00:30 is night, 08:00 morning and 20:00 evening.
        assertEquals(mapOf(DayPart.NIGHT to 100, DayPart.MORNING to 50, DayPart.EVENING to 50), state.byDayPart)
    }
}
