/*
 * Builds a lazy-list item body as a plain Function3 over LazyItemScope, Composer and the changed
 * flags, so an instance can stand where a composable item lambda is expected. The card's layout is
 * built once into content when the object is created. Each invoke hands content and the composer
 * it was given to runComposable. Both buttons play a tap haptic before acting: one writes to the
 * shared sheetOpen state, and the other calls into the view model.
 */
package com.uc.caffeine

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.components.runComposable
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel

/** The home list's What's new card (class 3): opens the sheet ([sheetOpen]) or hides the card for this version. */
class WhatsNewCard(
    private val haptics: AppHaptics,
    private val viewModel: CaffeineViewModel,
    private val sheetOpen: MutableState<*>,
    private val classId: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The cast inside assumes sheetOpen holds a Boolean; a state of another type is not caught
     * when true is written.
     */
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable () -> Unit = {
        Card(Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.whats_new_card_title), style = MaterialTheme.typography.titleMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Setting the shared state to true is all this card does; whatever reads
                    // sheetOpen shows the sheet.
                    Button(onClick = { haptics.tap(); (sheetOpen as MutableState<Boolean>).value = true }) {
                        Text(stringResource(R.string.whats_new_card_open))
                    }
                    TextButton(onClick = { haptics.tap(); viewModel.dismissWhatsNew() }) { Text(stringResource(R.string.whats_new_card_dismiss)) }
                }
            }
        }
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The scope and changed flags are not passed on; only the composer reaches runComposable.
        runComposable(composer, content)
    }
}
