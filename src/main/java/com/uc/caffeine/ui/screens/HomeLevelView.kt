/*
 * Draws the home screen's caffeine level as a composable that switches on a HomeViewMode ordinal.
 * Ordinal 0 draws the chart from the chart data, the model producer, settings, the current time
 * and the current mg, plus the first bound of the selected range. Ordinal 1 draws the circular
 * view from the current mg, the sleep threshold and the trend. Each State is read with .value
 * inside the body, so changes to those values recompose this lambda.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.Modifier

import com.patrykandpatrick.vico.compose.cartesian.data.CartesianChartModelProducer
import com.uc.caffeine.data.HomeViewMode
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.components.CaffeineChartKt
import com.uc.caffeine.ui.components.WhatsNewKt
import com.uc.caffeine.ui.viewmodel.CaffeineTrend
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.ChartData

// Shows either the chart (first view mode) or the circular view (second view mode).
class HomeLevelView(
    private val viewModel: CaffeineViewModel,
    private val selectedPoint: State<*>,
    private val haptics: AppHaptics,
    private val chartData: State<*>,
    private val userSettings: State<*>,
    private val nowMillis: State<*>,
    private val currentMg: State<*>,
    private val selectedRange: State<*>,
    private val selectedPointTarget: MutableState<*>,
    private val caffeineTrend: State<*>
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        val viewMode = o1 as HomeViewMode
        val composer = o2 as Composer
        val ordinal = viewMode.ordinal
        if (ordinal != 0) {
            // Only two modes are handled; any other ordinal throws NoWhenBranchMatchedException.
            if (ordinal != 1) {
                throw NoWhenBranchMatchedException()
            }
            // The two modes use distinct replace-group keys, so switching modes swaps the slot
            // contents instead of matching one branch's remembered values against the other's.
            composer.startReplaceGroup(-2076500640)
            WhatsNewKt.CaffeineCircularView(
                (currentMg.value as Number).toDouble(),
                (userSettings.value as UserSettings).sleepThresholdMg,
                caffeineTrend.value as CaffeineTrend,
                Modifier.fillMaxSize(),
                composer,
                0xC00
            )
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-2076543990)
            // selectedRange holds a Pair, and only its first value is passed to the chart, as a
            // Double.
            val first = ((selectedRange.value as Pair<*, *>).first as Number).toDouble()
            // The padding arguments are start, top, end and bottom, giving 8dp on three sides and
            // 12dp at the bottom.
            val modifier = Modifier.fillMaxSize().padding(Dp(8f), Dp(8f), Dp(8f), Dp(12f))
            // The ChartPointSelection callback is remembered and is rebuilt only when the
            // selectedPoint state or haptics instance differs from the last composition, or when
            // nothing is stored yet.
            val changed = composer.changed(selectedPoint) or composer.changed(haptics)
            var rememberedValue = composer.rememberedValue()
            if (changed || rememberedValue === Composer.Companion.Empty) {
                rememberedValue = ChartPointSelection(6, haptics, selectedPoint, selectedPointTarget, false)
                composer.updateRememberedValue(rememberedValue)
            }
            CaffeineChartKt.CaffeineChart(
                chartData.value as ChartData,
                viewModel.chartModelProducer,
                userSettings.value as UserSettings,
                (nowMillis.value as Number).toLong(),
                (currentMg.value as Number).toDouble(),
                first,
                modifier,
                rememberedValue as Function1<Any?, Unit>,
                composer,
                0x180000
            )
            composer.endReplaceGroup()
        }
        return Unit
    }
}
