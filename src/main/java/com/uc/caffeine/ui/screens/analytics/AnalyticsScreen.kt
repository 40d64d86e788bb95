/*
 * Shows one month of the caffeine log as a scrolling list: a month picker, the total, a
 * category-or-drink toggle, a stacked share bar with one row per source, and a split by part of
 * the day. The entries and settings are collected from the view model. Each logged preset's
 * category is looked up off the main path. analyticsFor recomputes the AnalyticsUiState only when
 * the entries, categories, month or zone change. The month and source view live in local state,
 * which the header and toggle write through HapticStateUpdate and ScannerFeedbackAction callbacks.
 */
package com.uc.caffeine.ui.screens.analytics

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateTo
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.NightsStay
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material.icons.rounded.WbTwilight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MultiChoiceSegmentedButtonRow
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.data.resolvedZoneId
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.components.rememberAppHaptics
import com.uc.caffeine.ui.scanner.ScannerFeedbackAction
import com.uc.caffeine.ui.screens.HapticStateUpdate
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.AnalyticsUiState
import com.uc.caffeine.util.DayPart
import com.uc.caffeine.util.SourceShare
import com.uc.caffeine.util.analyticsFor
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

/** Whether the analytics list splits the month by drink category or by drink. */
enum class SourceView { CATEGORY, ITEM }

/** A month of the log: its total, each source's share, and the parts of the day it fell in; months step back and forth. */
@Composable
fun AnalyticsScreen(viewModel: CaffeineViewModel, modifier: Modifier = Modifier) {
    val haptics = rememberAppHaptics()
    val entries by viewModel.entries.collectAsState()
    val settings by viewModel.userSettings.collectAsState()
    // The zone goes to analyticsFor and also decides which month counts as current.
    val zone = settings.resolvedZoneId()
    // Starts at the current month in that zone. remember has no key, so the chosen month survives
    // recomposition even if the zone changes.
    val month = remember { mutableStateOf(YearMonth.now(zone)) }
    // Held as Any? to match SourceToggle's parameter type. Comparisons below use equality with
    // SourceView values.
    val sourceView = remember { mutableStateOf<Any?>(SourceView.CATEGORY) }
    // Reruns whenever entries changes. The map stays empty until the lookup ends. Blank preset ids
    // are dropped, each id is looked up once, and ids with no preset are left out.
    val categories by produceState(emptyMap<String, String>(), entries) {
        value = entries.orEmpty().map { it.presetItemId }.filter { it.isNotBlank() }.distinct()
            .mapNotNull { id -> viewModel.presetDao.getPresetByItemId(id)?.let { id to it.category } }.toMap()
    }
    // A null entries list is treated as empty.
    val uiState = remember(entries, categories, month.value, zone) { analyticsFor(entries.orEmpty(), categories, month.value, zone) }
    // Category labels get their first character title-cased, so "coffee" shows as "Coffee". Drink
    // labels are used as they are.
    val shares = if (sourceView.value == SourceView.CATEGORY) uiState.byCategory.map { it.copy(label = it.label.replaceFirstChar(Char::titlecase)) }
    else uiState.byItem
    LazyColumn(modifier.fillMaxSize(), contentPadding = PaddingValues(8.dp, 0.dp, 8.dp, 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Forward is enabled only while the shown month is before the current one, so the picker
        // never steps past the present month.
        item("month") { MonthHeader(month, haptics, month.value < YearMonth.now(zone)) }
        item("total") { TotalCard(uiState) }
        item("source-view") { SourceToggle(sourceView, haptics) }
        item("share-bar") { ShareBar(shares) }
        // Each row shows the milligrams and the share as a whole percent: a share of 0.256 shows
        // 26.
        items(shares, key = { "source-" + it.label }) { source ->
            ListItem(
                headlineContent = { Text(source.label) },
                trailingContent = { Text(stringResource(R.string.analytics_share, source.mg, (source.share * 100).roundToInt())) },
            )
        }
        // DayParts divides by the total, so the card is added only when the total is above zero.
        if (uiState.totalMg > 0) item("day-parts") { DayParts(uiState) }
    }
}

@Composable
private fun MonthHeader(month: MutableState<YearMonth>, haptics: AppHaptics, canGoForward: Boolean) {
    // The two callbacks differ only in their last argument. Both are remembered on the haptics and
    // month holder.
    val previous = remember(haptics, month) { HapticStateUpdate(haptics, month, 6) }
    val next = remember(haptics, month) { HapticStateUpdate(haptics, month, 7) }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton({ previous() }) { Icon(Icons.Rounded.ChevronLeft, stringResource(R.string.analytics_previous_month)) }
        // LLLL gives the full standalone month name, followed by the four-digit year, in the
        // default locale.
        Text(
            month.value.format(DateTimeFormatter.ofPattern("LLLL yyyy")), Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center,
        )
        IconButton({ next() }, enabled = canGoForward) { Icon(Icons.Rounded.ChevronRight, stringResource(R.string.analytics_next_month)) }
    }
}

@Composable
private fun TotalCard(uiState: AnalyticsUiState) {
    val colors = MaterialTheme.colorScheme
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(colors.primaryContainer, colors.onPrimaryContainer)) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.analytics_total, uiState.totalMg), style = MaterialTheme.typography.displaySmall)
            // A zero total swaps the label for the empty message, while the number above still
            // shows 0.
            Text(stringResource(if (uiState.totalMg > 0) R.string.analytics_total_label else R.string.analytics_empty))
        }
    }
}

@Composable
private fun SourceToggle(sourceView: MutableState<Any?>, haptics: AppHaptics) {
    // One callback per SourceView entry, in entry order, so views[i] belongs to the button at
    // index i. A new SourceView value needs its own callback here.
    val views = remember(haptics, sourceView) { listOf(ScannerFeedbackAction(haptics, sourceView, 3), ScannerFeedbackAction(haptics, sourceView, 4)) }
    MultiChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
        // itemShape(i, size) rounds only the outer corners of the first and last buttons.
        SourceView.entries.forEachIndexed { i, view ->
            SegmentedButton(
                checked = sourceView.value == view, onCheckedChange = views[i],
                shape = SegmentedButtonDefaults.itemShape(i, SourceView.entries.size),
            ) { Text(stringResource(if (view == SourceView.CATEGORY) R.string.analytics_by_category else R.string.analytics_by_item)) }
        }
    }
}

/** The shares side by side, each growing to its width; colours repeat faded after the fifth. */
@Composable
private fun ShareBar(shares: List<SourceShare>) {
    val colors = MaterialTheme.colorScheme
    val palette = listOf(colors.primary, colors.tertiary, colors.secondary, colors.error, colors.outline)
    val segments = shares.mapIndexed { i, source ->
        key(source.label) {
            // Starts at 0, so a newly shown source grows from nothing to its share.
            val share = remember { AnimationState(0f) }
            // Restarts whenever the share changes, animating from the current value to the new
            // one.
            LaunchedEffect(source.share) { share.animateTo(source.share) }
            // The first five shares are opaque. From the sixth on, alpha animates to 0.6 while the
            // palette cycles, so the sixth share reuses primary, faded.
            val alpha = animateFloatAsState(if (i < palette.size) 1f else 0.6f, label = "share-alpha")
            // The colour's packed value travels as a Long and is turned back into a Color with
            // toULong when drawn.
            ShareBarSegment(share, palette[i % palette.size].value.toLong(), alpha)
        }
    }
    // With no shares the row is empty and only the surfaceVariant track shows.
    Row(Modifier.fillMaxWidth().height(16.dp).clip(RoundedCornerShape(8.dp)).background(colors.surfaceVariant)) {
        for (segment in segments) {
            // Row weights must be positive, so a zero share, including the animation's starting 0,
            // is raised to 0.001 and draws as almost nothing. Weights are relative, so shares of
            // 0.5, 0.3 and 0.2 get half, 30% and 20% of the width.
            val width = (segment.share.value as Float).coerceAtLeast(0.001f)
            Box(Modifier.weight(width).fillMaxHeight().background(Color(segment.color.toULong()).copy(alpha = segment.alpha.value as Float)))
        }
    }
}

/** The style of a part of the day: its name, hours, "mostly" line and icon. */
private class DayPartLook(val nameRes: Int, val rangeRes: Int, val mostlyRes: Int, val icon: ImageVector)

/**
 * getValue below throws for a DayPart missing here, so every part needs a look.
 */
private val dayPartLooks = mapOf(
    DayPart.MORNING to DayPartLook(R.string.analytics_morning, R.string.analytics_morning_range, R.string.analytics_mostly_morning, Icons.Rounded.WbTwilight),
    DayPart.AFTERNOON to DayPartLook(R.string.analytics_afternoon, R.string.analytics_afternoon_range, R.string.analytics_mostly_afternoon, Icons.Rounded.WbSunny),
    DayPart.EVENING to DayPartLook(R.string.analytics_evening, R.string.analytics_evening_range, R.string.analytics_mostly_evening, Icons.Rounded.NightsStay),
    DayPart.NIGHT to DayPartLook(R.string.analytics_night, R.string.analytics_night_range, R.string.analytics_mostly_night, Icons.Rounded.Bedtime),
)

@Composable
private fun DayParts(uiState: AnalyticsUiState) {
    val colors = MaterialTheme.colorScheme
    // Accent and container per part: the warm morning and afternoon, the cool evening and night.
    val accents = listOf(colors.tertiary to colors.tertiaryContainer, colors.primary to colors.primaryContainer,
        colors.secondary to colors.secondaryContainer, colors.inversePrimary to colors.inverseSurface)
    Card(Modifier.fillMaxWidth()) {
        // Picks the part with the most milligrams. On a tie, maxBy keeps the first in the map's
        // iteration order.
        val top = uiState.byDayPart.maxBy { it.value }.key
        Text(stringResource(dayPartLooks.getValue(top).mostlyRes), Modifier.padding(16.dp, 16.dp, 16.dp, 0.dp), style = MaterialTheme.typography.titleMedium)
        for (part in DayPart.entries) {
            val look = dayPartLooks.getValue(part)
            // A part missing from the map counts as 0 mg.
            val mg = uiState.byDayPart[part] ?: 0
            ListItem(
                headlineContent = { Text(stringResource(look.nameRes)) },
                supportingContent = { Text(stringResource(look.rangeRes)) },
                leadingContent = {
                    Surface(shape = RoundedCornerShape(12.dp), color = accents[part.ordinal].second) {
                        Icon(look.icon, contentDescription = null, Modifier.padding(8.dp), tint = accents[part.ordinal].first)
                    }
                },
                trailingContent = { Text(stringResource(R.string.analytics_percent, (100f * mg / uiState.totalMg).roundToInt())) },
            )
        }
    }
}
