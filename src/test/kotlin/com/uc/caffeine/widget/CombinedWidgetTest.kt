/*
 * Renders the Glance home-screen widget under Robolectric and reads the inflated views. Each test
 * binds a widget under a fresh id, composes it to RemoteViews and applies those into a
 * FrameLayout. Helpers then walk the view tree for all texts, for one text and for the colour
 * behind it. One test checks the level, bedtime and recents, then follows a tap through the
 * callback to the log and the "Added" mark; the other checks the empty state and text contrast.
 */
package com.uc.caffeine.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.resetDatabase
import com.uc.caffeine.util.CaffeineCalculator
import com.uc.caffeine.util.calculateNextBedtimeMillis
import com.uc.caffeine.util.formatTimestampToTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class CombinedWidgetTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use fetches the dao from the shared database instance.
     */
    private val dao get() = CaffeineDatabase.getDatabase(context).consumptionLogDao()

    @After
    fun tearDown() = resetDatabase()

    /** Places a widget of the app under [appWidgetId] (ids differ per test: Glance caches each id's state). */
    private fun place(appWidgetId: Int): GlanceId {
        // Naming the app's receiver as provider ties the bound id to this widget.
        val info = AppWidgetProviderInfo().apply { provider = ComponentName(context, CombinedWidgetReceiver::class.java) }
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(appWidgetId, info)
        return GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)
    }

    /** The widget as composed for [id] at its smallest size, inflated. */
    private fun render(id: GlanceId): View = runBlocking {
        // Applying the RemoteViews inflates them under a FrameLayout parent into ordinary views
        // the helpers can walk.
        CombinedWidget().compose(context, id, size = DpSize(250.dp, 180.dp)).apply(context, FrameLayout(context))
    }

    /**
     * Collects texts depth first in child order; views that are neither text nor group add
     * nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        // Returns the first match found depth first, or null when no TextView reads exactly that
        // text.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    @Test
    fun showsLevelBedtimeAndRecentsAndATapLogsTheDrinkAndMarksItAdded() {
        val now = System.currentTimeMillis()
        // Two drinks taken one and two hours back, so both count towards the level and both appear
        // as recents.
        val entries = listOf(
            ConsumptionEntry(drinkName = "Drip Coffee", caffeineMg = 95, emoji = "☕", startedAtMillis = now - 2 * 3_600_000, durationMinutes = 15),
            ConsumptionEntry(drinkName = "Espresso", caffeineMg = 63, emoji = "☕", startedAtMillis = now - 3_600_000, durationMinutes = 5),
        )
        runBlocking { entries.forEach { dao.logDrink(it) } }
        val id = place(1)

        val widget = render(id)
        val texts = widget.texts()
        val level = CaffeineCalculator.calculateLevel(entries, now, UserSettings().effectiveHalfLifeMinutes)
        // The first text that parses as a whole number is taken as the level readout; one mg of
        // slack allows for rounding.
        val shown = texts.first { it.toIntOrNull() != null }.toInt()
        assertTrue("$shown mg shown for $level", abs(shown - level) <= 1)
        val bedtime = formatTimestampToTime(calculateNextBedtimeMillis(now, UserSettings()), UserSettings())
        // The bedtime line starts with "Bedtime" followed by the next bedtime in the default
        // settings' time format.
        assertTrue(texts.toString(), texts.any { it.startsWith("Bedtime $bedtime") })
        assertTrue(texts.toString(), texts.containsAll(listOf("Drip Coffee", "Espresso")))

        // The tile's click goes out as Glance's callback broadcast, which the main looper delivers.
        var tile: View = widget.find("Espresso")!!
        // Climbs from the label to the nearest ancestor that carries the click handler.
        while (!tile.hasOnClickListeners()) tile = tile.parent as View
        tile.performClick()
        // The callback logs, then marks the tile in the widget's state, then asks for a redraw.
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the main looper, until the callback has written the tap
        // time into the widget's state.
        while (runBlocking { getAppWidgetState(context, PreferencesGlanceStateDefinition, id) }[WidgetStateKeys.LoggedAtMillis] == null) {
            check(System.currentTimeMillis() < end) { "tap not logged" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val log = runBlocking { dao.getAllEntries().first() }
        // Two seeded entries plus the one the tap logged.
        assertEquals(3, log.size)
        val logged = log.first()
        assertEquals("Espresso" to 63, logged.drinkName to logged.caffeineMg)
        // The newest entry is the tapped Espresso, started no earlier than the test began.
        assertTrue(logged.startedAtMillis >= now)
        val after = render(id).texts()
        // After the redraw the Espresso tile reads "Added" in place of its name, while Drip Coffee
        // is unchanged.
        assertTrue(after.toString(), "Added" in after && "Drip Coffee" in after && "Espresso" !in after)
    }

    /** The colour behind [view]: its nearest background that is a plain colour or a tint. */
    private fun backgroundOf(view: View): Int {
        var at: View = view
        while (true) {
            // A tint is checked first, then a plain colour, then a gradient's fill; with none of
            // these the search moves up to the parent.
            at.backgroundTintList?.let { return it.defaultColor }
            (at.background as? ColorDrawable)?.let { return it.color }
            (at.background as? GradientDrawable)?.color?.let { return it.defaultColor }
            at = at.parent as View
        }
    }

    @Test
    fun withoutRecentsShowsTheEmptyTextAndEveryTextReadsAgainstItsBackground() {
        val widget = render(place(2))
        val texts = widget.texts()
        // With nothing logged, the level reads 0 and the recents area shows its empty text.
        assertTrue(texts.toString(), "No recent drinks" in texts && "0" in texts)
        // The default palette (the wallpaper's colours) draws no text in its background's colour.
        for (text in listOf("Caffeine now", "0", "mg", "No recent drinks")) {
            val view = widget.find(text) as TextView
            // Each label's text colour must differ from the colour found behind it.
            assertNotEquals(text, backgroundOf(view), view.currentTextColor)
        }
    }
}
