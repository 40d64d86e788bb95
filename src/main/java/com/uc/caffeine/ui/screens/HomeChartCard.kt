/*
 * Renders the home list's level card as a LazyColumn item. Each invocation passes the stored
 * composable lambda to runComposable with the caller's composer. Inside it, derived states pull
 * the chart data, time, current milligrams and trend out of the level snapshot, falling back to
 * empty data, 0 and STEADY while there is no snapshot. These states feed one remembered
 * HomeLevelView, which AnimatedContent runs for the current view mode. The chips write the shared
 * view mode and range states, and the next recomposition swaps the view or moves the chart's start
 * hour.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.data.HomeViewMode
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.components.runComposable
import com.uc.caffeine.ui.viewmodel.CaffeineTrend
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.ui.viewmodel.LevelSnapshot
import com.uc.caffeine.util.ChartData
import kotlin.math.roundToInt

/**
 * The home list's chart card: the level now, the chart or the circular view (HomeLevelView), the
 * view toggle and the chart's range. Built by HomeListItems with the home screen's states; by
 * position: 6 the level snapshot, 7 the view mode, 8 the selected chart point, 9 the chart range
 * (first hour, last hour), 11 the settings.
 */
class HomeChartCard(
    private val historyLoading: State<*>,
    private val settingsState: State<*>,
    private val viewModel: CaffeineViewModel,
    private val history: State<*>,
    private val haptics: AppHaptics,
    private val level: State<*>,
    private val viewMode: State<*>,
    private val selectedPoint: State<*>,
    private val range: State<*>,
    private val selectedEntry: MutableState<*>,
    private val userSettings: State<*>,
    private val classId: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * The view mode and range holders are cast to writable states because the chips assign to
     * them. Each derived state is remembered, so it is created once and recomputes only when the
     * level value it reads changes.
     */
    private val content: @Composable () -> Unit = {
        @Suppress("UNCHECKED_CAST")
        val mode = viewMode as MutableState<HomeViewMode>
        @Suppress("UNCHECKED_CAST")
        val chartRange = range as MutableState<Pair<Int, Int>>
        val snapshot = remember { derivedStateOf { level.value as LevelSnapshot? } }
        val chartData = remember { derivedStateOf { snapshot.value?.chart ?: ChartData(emptyList(), emptyList()) } }
        val now = remember { derivedStateOf { snapshot.value?.nowMillis ?: 0L } }
        val current = remember { derivedStateOf { snapshot.value?.currentMg ?: 0.0 } }
        val trend = remember { derivedStateOf { snapshot.value?.trend ?: CaffeineTrend.STEADY } }
        val body = remember {
            // The view is built once and keeps reading the derived State objects, so later level
            // changes reach it through those states without rebuilding it. selectedPoint is passed
            // twice: once as the state it reads and once as the target it writes.
            @Suppress("UNCHECKED_CAST")
            HomeLevelView(
                viewModel, selectedPoint, haptics, chartData, userSettings, now, current, range,
                selectedPoint as MutableState<*>, trend,
            ) as @Composable AnimatedContentScope.(HomeViewMode) -> Unit
        }
        Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Before a snapshot arrives the value is 0.0, so the heading shows 0. roundToInt
                // rounds half up, so 12.5 mg shows as 13.
                Text(stringResource(R.string.home_level_now, current.value.roundToInt()), style = MaterialTheme.typography.headlineSmall)
                // AnimatedContent keys on the mode value, so each toggle animates from the old
                // mode's content to the new one inside a fixed 220dp-tall area.
                AnimatedContent(mode.value, Modifier.fillMaxWidth().height(220.dp), label = "home-view-mode", content = body)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(mode.value == HomeViewMode.CHART, { haptics.toggle(); mode.value = HomeViewMode.CHART }, { Text(stringResource(R.string.home_view_chart)) })
                    FilterChip(mode.value == HomeViewMode.CIRCLE, { haptics.toggle(); mode.value = HomeViewMode.CIRCLE }, { Text(stringResource(R.string.home_view_circle)) })
                    // Range chips exist only in chart mode. Each one replaces the range's first
                    // hour and keeps the second. The label shows the negated hour, so -6 reads as
                    // 6. A chip is selected when its hour equals the current first value.
                    if (mode.value == HomeViewMode.CHART) for (hours in listOf(-6, CaffeineViewModel.CHART_START_HOURS)) {
                        FilterChip(
                            chartRange.value.first == hours,
                            { haptics.toggle(); chartRange.value = hours to chartRange.value.second },
                            { Text(stringResource(R.string.home_range_hours, -hours)) },
                        )
                    }
                }
            }
        }
    }

    /**
     * The item scope is not needed, because the content lambda carries everything it draws.
     */
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        runComposable(composer, content)
    }
}
