package com.uc.caffeine.ui.components

import androidx.annotation.StringRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Insights
import androidx.compose.material.icons.rounded.MonitorHeart
import androidx.compose.material.icons.rounded.Widgets
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SegmentedListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.data.NewFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** How the sheet presents one [NewFeature]. */
class Highlight(val icon: ImageVector, @StringRes val titleRes: Int, @StringRes val bodyRes: Int)

fun highlight(feature: NewFeature): Highlight = when (feature) {
    NewFeature.ANALYTICS -> Highlight(Icons.Rounded.Insights, R.string.whats_new_analytics_title, R.string.whats_new_analytics_body)
    NewFeature.PERSONAL_HALF_LIFE -> Highlight(Icons.Rounded.MonitorHeart, R.string.whats_new_half_life_title, R.string.whats_new_half_life_body)
    NewFeature.WIDGET -> Highlight(Icons.Rounded.Widgets, R.string.whats_new_widget_title, R.string.whats_new_widget_body)
}

val whatsNewDismissButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.whats_new_close)) }
val whatsNewConfirmButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.whats_new_got_it)) }

/** The new features, the first as the headline and the rest as rows, entering one after another. */
@Composable
fun WhatsNewSheet(onDismiss: () -> Unit) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The sheet slides away (WhatsNewSheetCoroutine: any variant other than the show/expand ones hides), then closes.
    val close: () -> Unit = {
        @Suppress("UNCHECKED_CAST")
        val hide = WhatsNewSheetCoroutine(0, sheetState, null) as suspend CoroutineScope.() -> Unit
        scope.launch(block = hide).invokeOnCompletion { onDismiss() }
    }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(16.dp, 0.dp, 16.dp, 16.dp),
            verticalArrangement = Arrangement.spacedBy(ListItemDefaults.SegmentedGap),
        ) {
            TextButton(onClick = close, modifier = Modifier.align(Alignment.End), content = whatsNewDismissButtonContent)
            val headline = remember {
                @Suppress("UNCHECKED_CAST")
                FeatureContent(NewFeature.entries.first(), 0) as @Composable () -> Unit
            }
            EnterInSequence(0, headline)
            val rest = NewFeature.entries.drop(1)
            rest.forEachIndexed { index, feature ->
                val row = remember(feature) {
                    @Suppress("UNCHECKED_CAST")
                    HighlightRowContent(highlight(feature), index, rest.size, 0) as @Composable () -> Unit
                }
                EnterInSequence(index + 1, row)
            }
            Button(onClick = close, modifier = Modifier.fillMaxWidth().padding(top = 16.dp), content = whatsNewConfirmButtonContent)
        }
    }
}

@Composable
fun HeadlineHighlight(h: Highlight) {
    Column(Modifier.fillMaxWidth().padding(bottom = 16.dp), Arrangement.spacedBy(8.dp), Alignment.CenterHorizontally) {
        Icon(h.icon, contentDescription = null, Modifier.size(48.dp), tint = MaterialTheme.colorScheme.primary)
        Text(stringResource(h.titleRes), style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Text(stringResource(h.bodyRes), style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}

/** One feature as the [index]th of [count] segments of a list. */
@Composable
fun HighlightRow(h: Highlight, index: Int, count: Int) {
    SegmentedListItem(
        shapes = ListItemDefaults.segmentedShapes(index, count),
        leadingContent = { Icon(h.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
        supportingContent = { Text(stringResource(h.bodyRes)) },
    ) { Text(stringResource(h.titleRes)) }
}

/** [content] fading and rising in after the [order]th step of the sequence. */
@Composable
fun EnterInSequence(order: Int, content: @Composable () -> Unit) {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) { animateInSequenceStep(order, progress, tween(300), 80L) }
    Box(Modifier.graphicsLayer { alpha = progress.value; translationY = (1 - progress.value) * 24.dp.toPx() }) { content() }
}
