/*
 * Draws the app's home-screen widget with Glance and handles its two kinds of tap. Content colours
 * the current level by sleepOutlook, picks a layout for the recent drinks from the widget's exact
 * size with tileStyleFor, and passes the drinks to RecentDrinks. A tap on a drink runs
 * LogRecentDrinkAction, which logs the drink again and writes its widgetKey and the time into that
 * widget's Preferences state. It then redraws every widget through CaffeineWidgetUpdater. During
 * that redraw, isMarkedAdded reads the same two state keys to show the tapped drink as added.
 * RefreshAction only reloads the tapped widget.
 */
package com.uc.caffeine.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.ColorFilter
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.uc.caffeine.R
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.model.RecentDrink
import com.uc.caffeine.ui.screens.newEntry
import kotlin.math.roundToInt

/** The home-screen widget: level now, bedtime outlook and the recent drinks, each logged again with a tap. */
class CombinedWidget : CaffeineGlanceWidget() {
    /**
     * Exact mode makes LocalSize report this widget's real size, and the layout choice and the row
     * and tile counts below all depend on it.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    @Composable
    override fun Content(data: WidgetData, subtitle: String?, isPreview: Boolean) {
        val palette = LocalWidgetPalette.current
        val context = LocalContext.current
        val size = LocalSize.current
        // The picker preview has no widget state and takes no taps.
        val state = if (isPreview) null else currentState<Preferences>()
        // The time is read once, so every recent drink is checked against the same instant.
        val now = System.currentTimeMillis()
        // Example with a 50 mg threshold: 40 mg at bedtime uses the normal text colour, 80 mg the
        // warning colour and 120 mg the danger colour.
        val outlookColor = when (sleepOutlook(data.bedtimeCaffeine, data.settings.sleepThresholdMg)) {
            SleepOutlook.Clear -> palette.text
            SleepOutlook.Caution -> palette.warning
            SleepOutlook.Disruptive -> palette.danger
        }
        Column(GlanceModifier.fillMaxSize().background(palette.background).cornerRadius(24.dp).padding(12.dp)) {
            LevelHeader(!isPreview)
            // The level is rounded to whole mg. The caption pairs the next bedtime's clock time
            // with the rounded amount projected for it.
            ReadoutText(
                text = data.currentCaffeine.roundToInt().toString(),
                label = context.getString(R.string.widget_mg_unit),
                size = 30.sp,
                color = outlookColor,
                caption = context.getString(R.string.widget_bedtime_caption, data.nextBedtimeTime, data.bedtimeCaffeine.roundToInt()),
                modifier = GlanceModifier.fillMaxWidth().padding(vertical = 6.dp),
            )
            // The style is chosen before the empty check because the empty message also uses it:
            // the hint is hidden only in the Compact style.
            val style = tileStyleFor(size)
            if (data.recents.isEmpty()) {
                EmptyDrinks(style != TileStyle.Compact, GlanceModifier.fillMaxWidth())
            } else {
                // Without state (the preview) nothing counts as added. The list matches recents
                // index by index, which RecentDrinks relies on when it reads added[i].
                val added = data.recents.map { state != null && isMarkedAdded(state, it.info, now) }
                RecentDrinks(data.recents, added, style, size, !isPreview)
            }
        }
    }
}

class CombinedWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CombinedWidget()
}

/** Logs the tapped recent drink again, starting now, and marks it added on the tapped widget. */
class LogRecentDrinkAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A tap whose parameters carry no drink key does nothing.
        val key = parameters[DrinkKey] ?: return
        val dao = CaffeineDatabase.getDatabase(context).consumptionLogDao()
        // Looked up again, so the entry copies the drink as the log holds it now.
        val drink = dao.getRecentDrinks(RECENT_LOOKUP).firstOrNull { it.widgetKey() == key } ?: return
        val now = System.currentTimeMillis()
        // The new entry is built from the drink found in the log, with its start set to now.
        dao.logDrink(drink.newEntry(now))
        // The state is written before the redraw below so that the redraw can see the mark. It is
        // stored per glanceId, so only the tapped widget shows the drink as added.
        updateAppWidgetState(context, glanceId) {
            it[WidgetStateKeys.LoggedDrinkKey] = key
            it[WidgetStateKeys.LoggedAtMillis] = now
        }
        // Every widget is redrawn, not only the tapped one, because the level shown on all of them
        // has changed.
        CaffeineWidgetUpdater.update(context)
    }

    companion object {
        /**
         * The same key is used to write the parameter in the tile's click action and to read it in
         * onAction, so the two must stay identical.
         */
        val DrinkKey = ActionParameters.Key<String>("drink_key")

        /** Recents searched for the tapped drink: more than the widget shows, in case others were logged since. */
        private const val RECENT_LOOKUP = 50
    }
}

/** The refresh button: loads the tapped widget's data again. */
class RefreshAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A new CombinedWidget instance is enough here, because reload finds the widget's state
        // through glanceId.
        CaffeineWidgetUpdater.reload(context, CombinedWidget(), glanceId)
    }
}

/** How long a tapped drink shows as added: until the first redraw after this. */
const val ADDED_MARK_MILLIS = 5 * 60_000L

/** A recent drink's key in the widget's state; the log lists each drink once per name and amount. */
fun RecentDrink.widgetKey(): String = "$drinkName|$caffeineMg"

/** Whether [drink] was tapped on this widget less than [ADDED_MARK_MILLIS] before [nowMillis]. */
fun isMarkedAdded(state: Preferences, drink: RecentDrink, nowMillis: Long): Boolean {
    // With no timestamp stored, no drink counts as added.
    val loggedAt = state[WidgetStateKeys.LoggedAtMillis] as Long? ?: return false
    // Both the key and the age must match. The half-open range rejects a negative age, such as
    // after the clock moves back, and rejects an age of exactly five minutes. A drink logged 4:59
    // ago still shows as added.
    return state[WidgetStateKeys.LoggedDrinkKey] == drink.widgetKey() && nowMillis - loggedAt in 0 until ADDED_MARK_MILLIS
}

/**
 * The outlook for sleep from the level projected at bedtime: under the threshold, under it within
 * one half-life after bedtime (at most twice the threshold), or later.
 */
fun sleepOutlook(levelAtBedtimeMg: Double, thresholdMg: Double): SleepOutlook = when {
    // Both bounds are inclusive. With a 50 mg threshold, 50 mg is Clear, 100 mg is Caution and
    // 100.1 mg is Disruptive.
    levelAtBedtimeMg <= thresholdMg -> SleepOutlook.Clear
    levelAtBedtimeMg <= 2 * thresholdMg -> SleepOutlook.Caution
    else -> SleepOutlook.Disruptive
}

/** The recents' layout for the widget's size: rows when it is tall, else one row of tiles. */
private fun tileStyleFor(size: DpSize): TileStyle = when {
    // Height is checked before width, so a widget 350 dp wide and 250 dp tall gets Stacked, not
    // Inline.
    size.height >= 300.dp -> TileStyle.Pill
    size.height >= 200.dp -> TileStyle.Stacked
    size.width >= 320.dp -> TileStyle.Inline
    else -> TileStyle.Compact
}

@Composable
private fun ColumnScope.RecentDrinks(recents: List<WidgetDrink>, added: List<Boolean>, style: TileStyle, size: DpSize, tappable: Boolean) {
    val palette = LocalWidgetPalette.current
    val context = LocalContext.current
    // The click action is attached only when tappable. It carries the drink's widgetKey, which
    // LogRecentDrinkAction matches against the log.
    fun GlanceModifier.tile(drink: WidgetDrink) = background(palette.tile).cornerRadius(16.dp).padding(8.dp)
        .let { if (tappable) it.clickable(actionRunCallback<LogRecentDrinkAction>(actionParametersOf(LogRecentDrinkAction.DrinkKey to drink.info.widgetKey()))) else it }
    // Once a drink is added, its caption shows the added text in place of its mg amount.
    fun caption(i: Int) = if (added[i]) context.getString(R.string.widget_added)
        else context.getString(R.string.widget_mg_amount, recents[i].info.caffeineMg)

    // In pill mode, each row takes 54 dp: the 48 dp row plus its 6 dp spacer. A 300 dp tall widget
    // fits (300 − 110) / 54 = 3.5, so 3 rows. coerceIn needs at least one recent drink, which
    // Content ensures by calling this only when the list is not empty.
    if (style == TileStyle.Pill) {
        // Rows of 48 dp under the 110 dp of header and readout.
        val rows = ((size.height.value - 110) / 54).toInt().coerceIn(1, recents.size)
        Column(GlanceModifier.fillMaxWidth()) {
            for (i in 0 until rows) {
                val drink = recents[i]
                Row(GlanceModifier.fillMaxWidth().height(48.dp).tile(drink), verticalAlignment = Alignment.CenterVertically) {
                    DrinkIcon(drink, 36.dp, added[i])
                    Spacer(GlanceModifier.width(10.dp))
                    Column(GlanceModifier.defaultWeight()) {
                        TileText(drink.info.drinkName, 13.sp, palette.text, FontWeight.Medium)
                        TileText(caption(i), 11.sp, palette.textMuted, FontWeight.Normal)
                    }
                    Spacer(GlanceModifier.width(8.dp))
                    // An added row drops its badge, since its icon already shows the check mark.
                    if (!added[i]) AddBadge(32.dp)
                }
                Spacer(GlanceModifier.height(6.dp))
            }
        }
        // The return keeps pill mode from also drawing the row of tiles below.
        return
    }
    // These are the narrowest widths a tile may have in each style, in dp.
    val minTileWidth = when (style) {
        TileStyle.Inline -> 140f
        TileStyle.Stacked -> 72f
        else -> 56f
    }
    // Each tile needs its minimum width plus a 6 dp gap, except that the last has no gap, hence
    // the +6. The 24 dp is the column's padding. Example: Inline at 320 dp wide gives (320 − 24 +
    // 6) / 146 = 2.07, so 2 tiles.
    val count = ((size.width.value - 24 + 6) / (minTileWidth + 6)).toInt().coerceIn(1, recents.size)
    // The weight makes the row fill the height left below the header and the readout.
    Row(GlanceModifier.fillMaxWidth().defaultWeight()) {
        for (i in 0 until count) {
            val drink = recents[i]
            // The 6 dp gap must match the gap assumed in the count above.
            if (i > 0) Spacer(GlanceModifier.width(6.dp))
            // Equal weights split the row's width evenly among the tiles.
            val modifier = GlanceModifier.defaultWeight().fillMaxHeight().tile(drink)
            when (style) {
                TileStyle.Stacked -> Column(modifier) {
                    Row(GlanceModifier.fillMaxWidth()) { DrinkIcon(drink, 30.dp, added[i]) }
                    Spacer(GlanceModifier.defaultWeight())
                    TileText(drink.info.drinkName, 13.sp, palette.text, FontWeight.Medium)
                    TileText(caption(i), 11.sp, palette.textMuted, FontWeight.Normal)
                }
                TileStyle.Inline -> Row(modifier, verticalAlignment = Alignment.CenterVertically) {
                    DrinkIcon(drink, 30.dp, added[i])
                    Spacer(GlanceModifier.width(8.dp))
                    Column(GlanceModifier.defaultWeight()) {
                        TileText(drink.info.drinkName, 13.sp, palette.text, FontWeight.Medium)
                        TileText(caption(i), 11.sp, palette.textMuted, FontWeight.Normal)
                    }
                }
                else -> Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                    DrinkIcon(drink, 30.dp, added[i])
                    Spacer(GlanceModifier.height(4.dp))
                    // Compact tiles have no caption line, so the added text replaces the drink's
                    // name.
                    val label = if (added[i]) context.getString(R.string.widget_added) else drink.info.drinkName
                    TileText(label, 11.sp, palette.text, FontWeight.Medium)
                }
            }
        }
    }
}

/** A big figure with its unit beside it and an optional caption under it. */
@Composable
fun ReadoutText(text: String, label: String, size: TextUnit, color: ColorProvider, caption: String?, modifier: GlanceModifier) {
    val palette = LocalWidgetPalette.current
    Column(modifier) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text(text, style = TextStyle(color = color, fontSize = size, fontWeight = FontWeight.Bold), maxLines = 1)
            Spacer(GlanceModifier.width(4.dp))
            Text(label, style = TextStyle(color = palette.textMuted, fontSize = 13.sp, fontWeight = FontWeight.Medium), maxLines = 1)
        }
        // Without a caption, only the figure row is drawn.
        if (caption != null) Text(caption, style = TextStyle(color = palette.textMuted, fontSize = 11.sp), maxLines = 1)
    }
}

@Composable
fun WidgetLogo() {
    // The logo is decorative, so it has no content description.
    Image(ImageProvider(R.drawable.ic_logo), contentDescription = null, modifier = GlanceModifier.size(20.dp))
}

@Composable
fun RefreshButton() {
    // The refresh image is tappable, so it gets a content description, unlike the decorative
    // images.
    Image(
        ImageProvider(R.drawable.ic_refresh),
        contentDescription = LocalContext.current.getString(R.string.widget_refresh),
        modifier = GlanceModifier.size(24.dp).clickable(actionRunCallback<RefreshAction>()),
    )
}

/** The drink in a round box: a check mark once added, else its picture, else its emoji. */
@Composable
fun DrinkIcon(drink: WidgetDrink, size: Dp, added: Boolean) {
    val palette = LocalWidgetPalette.current
    Box(
        GlanceModifier.size(size).background(palette.iconContainer).cornerRadius(size / 2),
        contentAlignment = Alignment.Center,
    ) {
        val icon = drink.icon
        // The added check mark comes first, so it replaces the drink's picture while the mark
        // lasts.
        when {
            added -> Image(
                ImageProvider(R.drawable.ic_check), contentDescription = null, modifier = GlanceModifier.size(size * 0.55f),
                colorFilter = ColorFilter.tint(palette.accent),
            )
            // Without a picture, the emoji is shown as text scaled to the box, with a fixed emoji
            // used when it is blank.
            icon != null -> Image(
                ImageProvider(icon), contentDescription = null, modifier = GlanceModifier.size(size * 0.72f),
                contentScale = ContentScale.Fit,
            )
            else -> Text(drink.info.emoji.ifBlank { "\u2615" }, style = TextStyle(fontSize = (size.value * 0.45f).sp))
        }
    }
}

@Composable
fun TileText(text: String, fontSize: TextUnit, color: ColorProvider, fontWeight: FontWeight) {
    Text(text, style = TextStyle(color = color, fontSize = fontSize, fontWeight = fontWeight), maxLines = 1)
}

/** The round add badge of a drink row that is not added yet. */
@Composable
fun AddBadge(size: Dp) {
    val palette = LocalWidgetPalette.current
    // A corner radius of half the size turns the square box into a circle.
    Box(GlanceModifier.size(size).background(palette.accent).cornerRadius(size / 2), contentAlignment = Alignment.Center) {
        Image(
            ImageProvider(R.drawable.ic_add), contentDescription = null, modifier = GlanceModifier.size(size * 0.62f),
            colorFilter = ColorFilter.tint(palette.onAccent),
        )
    }
}

/** The message shown instead of the recents when nothing was logged yet, with a hint when there is room. */
@Composable
fun EmptyDrinks(showHint: Boolean, modifier: GlanceModifier) {
    val palette = LocalWidgetPalette.current
    val context = LocalContext.current
    Column(modifier) {
        Text(
            context.getString(R.string.widget_no_recent_drinks),
            style = TextStyle(color = palette.text, fontSize = 13.sp, fontWeight = FontWeight.Medium), maxLines = 1,
        )
        // The caller turns the hint off in the Compact style, where there is too little room.
        if (showHint) {
            Spacer(GlanceModifier.height(2.dp))
            Text(context.getString(R.string.widget_no_recent_drinks_hint), style = TextStyle(color = palette.textMuted, fontSize = 11.sp), maxLines = 2)
        }
    }
}

/** The header row: logo, "Caffeine now" and, on a placed widget, the refresh button. */
@Composable
fun LevelHeader(showRefresh: Boolean) {
    val palette = LocalWidgetPalette.current
    Row(GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        WidgetLogo()
        Spacer(GlanceModifier.width(8.dp))
        Text(
            LocalContext.current.getString(R.string.widget_caffeine_now_inline_label),
            modifier = GlanceModifier.defaultWeight(),
            style = TextStyle(color = palette.textMuted, fontSize = 12.sp, fontWeight = FontWeight.Medium),
            maxLines = 1,
        )
        // The preview passes false here, because it takes no taps.
        if (showRefresh) RefreshButton()
    }
}
