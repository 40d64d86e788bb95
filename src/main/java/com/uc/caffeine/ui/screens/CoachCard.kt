/*
 * Renders one coach recommendation as a tappable card that serves as a lazy-list item. Each
 * instance is itself the item lambda: invoke passes its composer to runComposable together with a
 * content lambda built once per instance. The open/closed flag lives in the shared expanded state,
 * so it lasts as long as that state's owner keeps it. A tap plays a haptic and flips the flag, and
 * the detail text is composed only while the flag is true.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.components.runComposable
import com.uc.caffeine.util.CoachRecommendation

/** The home list's coach card; a tap shows or hides its detail ([expanded]). */
class CoachCard(
    private val coach: CoachRecommendation,
    private val haptics: AppHaptics,
    private val settingsState: State<*>,
    private val expanded: MutableState<*>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The content lambda is created once per CoachCard and reads expanded as a Boolean state, so
     * that state must already hold a Boolean when the card is first composed.
     */
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable () -> Unit = {
        val open = expanded as MutableState<Boolean>
        Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp).clickable { haptics.tap(); open.value = !open.value }) {
            Column(Modifier.padding(16.dp)) {
                Text(coach.headline, style = MaterialTheme.typography.titleMedium)
                // Because the detail line is inside the open check, collapsing the card removes
                // the text rather than hiding it, and the card's height shrinks with it.
                if (open.value) Text(coach.detail, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }

    /**
     * The item scope and the change flags are not read here; composition is handed straight to
     * runComposable with the stored content.
     */
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        runComposable(composer, content)
    }
}
