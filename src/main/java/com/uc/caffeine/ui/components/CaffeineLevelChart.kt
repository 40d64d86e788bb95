package com.uc.caffeine.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.Zoom
import com.patrykandpatrick.vico.compose.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.compose.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.compose.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.compose.cartesian.data.CartesianValueFormatter
import com.patrykandpatrick.vico.compose.cartesian.data.lineSeries
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLineCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.compose.cartesian.marker.CartesianMarkerVisibilityListener
import com.patrykandpatrick.vico.compose.cartesian.marker.rememberDefaultCartesianMarker
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.compose.cartesian.rememberVicoZoomState
import com.patrykandpatrick.vico.compose.common.component.rememberTextComponent
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.util.ChartData
import kotlin.math.ceil
import kotlin.math.roundToInt

/** The home chart's entry point for callers that hand in their composer. */
object CaffeineChartKt {
    fun CaffeineChart(
        data: ChartData,
        modelProducer: CartesianChartModelProducer,
        settings: UserSettings,
        nowMillis: Long,
        currentMg: Double,
        rangeStart: Double,
        modifier: Modifier,
        onPointSelected: (Any?) -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        runComposable(composer) {
            CaffeineLevelChart(data, modelProducer, settings, nowMillis, currentMg, rangeStart, modifier, onPointSelected)
        }
    }
}

/**
 * The level curve from [rangeStart] hours (negative: the past) onwards, hours from now on x, the whole
 * range in the chart's width with whole-hour labels; tapping a point reports its hour, and hiding the marker reports null.
 */
@Composable
fun CaffeineLevelChart(
    data: ChartData,
    modelProducer: CartesianChartModelProducer,
    settings: UserSettings,
    nowMillis: Long,
    currentMg: Double,
    rangeStart: Double,
    modifier: Modifier = Modifier,
    onPointSelected: (Any?) -> Unit = {},
) {
    val shown = data.hoursFromNow.indices.filter { data.hoursFromNow[it] >= rangeStart }
    LaunchedEffect(data, rangeStart, nowMillis) {
        if (shown.isNotEmpty()) modelProducer.runTransaction {
            lineSeries { series(shown.map { data.hoursFromNow[it] }, shown.map { data.levelsMg[it] }) }
        }
    }
    // About six labels across, each on a whole hour (four quarter-hour steps).
    val hoursPerLabel = ceil(((data.hoursFromNow.lastOrNull() ?: 0.0) - rangeStart) / 6).toInt().coerceAtLeast(1)
    val listener = remember(onPointSelected) {
        object : CartesianMarkerVisibilityListener {
            override fun onShown(marker: CartesianMarker, targets: List<CartesianMarker.Target>) = onPointSelected(targets.firstOrNull()?.x)
            override fun onHidden(marker: CartesianMarker) = onPointSelected(null)
        }
    }
    CartesianChartHost(
        chart = rememberCartesianChart(
            rememberLineCartesianLayer(),
            startAxis = VerticalAxis.rememberStart(),
            bottomAxis = HorizontalAxis.rememberBottom(
                valueFormatter = remember { CartesianValueFormatter { _, x, _ -> "${x.roundToInt()} h" } },
                itemPlacer = remember(hoursPerLabel) { HorizontalAxis.ItemPlacer.aligned(spacing = { 4 * hoursPerLabel }) },
            ),
            marker = rememberDefaultCartesianMarker(label = rememberTextComponent()),
            markerVisibilityListener = listener,
        ),
        modelProducer = modelProducer,
        modifier = modifier,
        zoomState = rememberVicoZoomState(zoomEnabled = false, initialZoom = Zoom.Content),
    )
}
