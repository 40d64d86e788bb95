/*
 * Seeds the app's own database, skips onboarding, launches the app and checks the home screen. It
 * covers the current caffeine level, entries grouped under day headers with the newest day first,
 * an entry's detail with its curve figures, logging again, deleting and editing. start logs the
 * entries before launching and waits until the first entry, or the empty message, is shown, so
 * every test begins from a rendered history. Order on screen is checked by comparing the top edges
 * of nodes.
 */
package com.uc.caffeine.ui.screens

import android.content.Context
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.launchApp
import com.uc.caffeine.AppScreenTest
import com.uc.caffeine.skipOnboarding
import com.uc.caffeine.waitForModel
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.formatDate
import com.uc.caffeine.util.formatTimestampToTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.roundToInt

class HomeScreenTest : AppScreenTest() {
    /**
     * A getter, so each use looks the database up again through getDatabase(context).
     */
    private val dao get() = CaffeineDatabase.getDatabase(context).consumptionLogDao()
    private val hour = 3_600_000L

    /**
     * Every entry is one 15-minute cup, with caffeineMg equal to the per-cup figure.
     */
    private fun entry(name: String, mg: Int, startedAt: Long) = ConsumptionEntry(
        drinkName = name, caffeineMg = mg, emoji = "☕", presetItemId = "drip-coffee", quantity = 1.0,
        unitKey = "cup", unitCaffeineMg = mg.toDouble(), startedAtMillis = startedAt, durationMinutes = 15,
    )

    /** Logs [entries], then starts the app and waits for its history; returns its view model. */
    private fun start(vararg entries: ConsumptionEntry): CaffeineViewModel {
        runBlocking { entries.forEach { dao.logDrink(it) } }
        skipOnboarding()
        val model = launchApp(compose)
        // With no entries, the empty-history message is the text to wait for.
        waitForModel(compose) { shows(entries.firstOrNull()?.drinkName ?: "No drinks logged yet") }
        return model
    }

    private fun logged() = runBlocking { dao.getAllEntries().first() }
    /**
     * True when any node carries exactly this text; the waiting helpers poll on it.
     */
    private fun shows(text: String) = compose.onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun tap(text: String) {
        waitForModel(compose) { shows(text) }
        compose.onNodeWithText(text).performClick()
    }
    /**
     * Vertical position in root coordinates, ignoring clipping, used to compare order on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).getUnclippedBoundsInRoot().top

    @Test
    fun showsTheLevelAndTheEntriesUnderTheirDaysNewestDayFirst() {
        val today = LocalDate.now()
        val midnight = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Two entries one and two minutes after today's midnight, and one twelve hours before it,
        // which falls on yesterday.
        val model = start(entry("Espresso", 63, midnight + 60_000), entry("Green Tea", 28, midnight + 120_000), entry("Drip Coffee", 95, midnight - 12 * hour))
        waitForModel(compose) { model.level.value != null && shows("Drip Coffee") }
        // Builds the expected text from the model's own level, so the screen must show the same
        // rounded figure.
        compose.onNodeWithText("${model.level.value!!.currentMg.roundToInt()} mg now").assertExists()
        val settings = UserSettings()
        val todayHeader = top(formatDate(today, settings))
        val yesterdayHeader = top(formatDate(today.minusDays(1), settings))
        // Within today, the later Green Tea sits above Espresso, and both lie between today's
        // header and yesterday's.
        assertTrue(todayHeader < top("Green Tea") && top("Green Tea") < top("Espresso") && top("Espresso") < yesterdayHeader)
        assertTrue(yesterdayHeader < top("Drip Coffee"))
    }

    @Test
    fun withNothingLoggedTheHistoryIsEmpty() {
        start()
        compose.onNodeWithText("No drinks logged yet").assertExists()
    }

    @Test
    fun detailShowsTheCurveFiguresAndLogAgainAddsAnEntryNow() {
        val coffee = entry("Drip Coffee", 95, System.currentTimeMillis() - hour)
        val model = start(coffee)
        compose.onNodeWithText("Drip Coffee").performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Peak", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        val saved = logged().single()
        // Recomputes the detail figures from the stored entry at the current time; the screen's
        // texts must match them once rounded.
        val detail = runBlocking { computeConsumptionDetail(model, saved, System.currentTimeMillis()) }
        compose.onNodeWithText("Peak ${detail.peakCaffeineMg.roundToInt()} mg at ${formatTimestampToTime(detail.peakTimeMillis, model.userSettings.value)}").assertExists()
        compose.onNodeWithText("Now ${detail.currentCaffeineMg.roundToInt()} mg").assertExists()

        val before = System.currentTimeMillis()
        compose.onNodeWithText("Log again").performClick()
        compose.waitUntil(5_000) { logged().size == 2 }
        // Entries come newest first, so the new one is at index 0 and started after the tap.
        assertTrue(logged().first().startedAtMillis >= before)
        compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Logged Drip Coffee again")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun deleteRemovesTheEntryAndEditingSetsServingsStartAndDrinkingTime() {
        val yesterday = LocalDate.now().minusDays(1)
        // Epoch milliseconds for the given hour yesterday in the system zone.
        fun at(hourOfDay: Int) = yesterday.atTime(hourOfDay, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        start(entry("Drip Coffee", 95, at(10)), entry("Espresso", 63, System.currentTimeMillis() - 2 * hour))
        compose.onNodeWithText("Espresso").performClick()
        // tap waits until Delete shows in the detail before clicking it.
        tap("Delete")
        compose.waitUntil(5_000) { logged().size == 1 }
        // Waits for the detail to close before the other entry is opened.
        waitForModel(compose) { !shows("Delete") }

        compose.onNodeWithText("Drip Coffee").performClick()
        tap("Edit")
        compose.onNodeWithText("+").performClick()
        // The two taps bring the quantity to the 2.0 checked below.
        compose.onNodeWithText("+").performClick()
        // Two hours earlier, drunk over half an hour.
        compose.onNodeWithText("Started", substring = true).performClick()
        // Choosing 8 on the clock moves the start from 10:00 to 08:00 yesterday, which is at(8).
        compose.onNodeWithContentDescription("8 o'clock").performClick()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("30 min").performClick()
        compose.onNodeWithText("Save").performClick()
        // 2 servings × 95 mg = 190 mg, which marks the saved edit.
        compose.waitUntil(5_000) { logged().single().caffeineMg == 190 }
        assertEquals(Triple(2.0, at(8), 30), logged().single().let { Triple(it.quantity, it.startedAtMillis, it.durationMinutes) })
        compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("190 mg")).fetchSemanticsNodes().isNotEmpty() }
    }
}
