package com.uc.caffeine.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.TrendingDown
import androidx.compose.material.icons.automirrored.rounded.TrendingFlat
import androidx.compose.material.icons.automirrored.rounded.TrendingUp
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.uc.caffeine.ui.viewmodel.CaffeineTrend
import kotlin.math.roundToInt

/** Shared components for callers that hand in their composer. */
object WhatsNewKt {
    fun CaffeineCircularView(currentMg: Double, thresholdMg: Double, trend: CaffeineTrend, modifier: Modifier, composer: Composer, changed: Int) =
        runComposable(composer) { CaffeineCircularView(currentMg, thresholdMg, trend, modifier) }

    fun DrinkIcon(imageName: String?, emoji: String, drinkName: String, modifier: Modifier, fontSize: TextUnit, composer: Composer, changed: Int) =
        runComposable(composer) { DrinkIcon(imageName, emoji, drinkName, modifier, fontSize) }
}

/** The level against the bedtime threshold: the ring is full at four times the threshold. */
@Composable
fun CaffeineCircularView(currentMg: Double, thresholdMg: Double, trend: CaffeineTrend, modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            progress = { (currentMg / (thresholdMg * 4)).toFloat().coerceIn(0f, 1f) },
            modifier = Modifier.size(160.dp),
            color = if (currentMg > thresholdMg) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.primary,
        )
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("${currentMg.roundToInt()} mg", style = MaterialTheme.typography.headlineMedium)
            Icon(
                when (trend) {
                    CaffeineTrend.RISING -> Icons.AutoMirrored.Rounded.TrendingUp
                    CaffeineTrend.STEADY -> Icons.AutoMirrored.Rounded.TrendingFlat
                    CaffeineTrend.FALLING -> Icons.AutoMirrored.Rounded.TrendingDown
                },
                contentDescription = trend.name.lowercase(),
            )
        }
    }
}

/** A drink's picture: its emoji, sized by [fontSize]. */
@Composable
fun DrinkIcon(imageName: String?, emoji: String, drinkName: String, modifier: Modifier = Modifier, fontSize: TextUnit = TextUnit.Unspecified) {
    Box(modifier.semantics { contentDescription = drinkName }, contentAlignment = Alignment.Center) {
        Text(emoji, fontSize = fontSize)
    }
}

/** [text] with each character rolling to its new value: up as it grows, down as it shrinks. */
@Composable
fun RollingNumberText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Center,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    label: String = "rolling_number",
) {
    Row(modifier, horizontalArrangement, verticalAlignment) {
        // Keyed by place from the right, so the units digit stays the units digit when the length changes.
        text.forEachIndexed { i, char ->
            key(text.length - i) {
                AnimatedContent(char, transitionSpec = {
                    val up = targetState > initialState
                    slideInVertically { if (up) it else -it } togetherWith slideOutVertically { if (up) -it else it }
                }, label = label) { Text(it.toString(), style = style, maxLines = 1, softWrap = false) }
            }
        }
    }
}
