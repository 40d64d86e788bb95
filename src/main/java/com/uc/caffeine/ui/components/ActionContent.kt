/*
 * Wraps one callback in a composable body chosen by an integer kind, so that it can be passed
 * wherever a (Composer, Int) -> Unit is expected. The kind is fixed at construction. invoke then
 * runs the body, which places the matching sheet, button, card or screen. Every branch hands the
 * same action to what it places.
 */
package com.uc.caffeine.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.uc.caffeine.R
import com.uc.caffeine.ui.onboarding.onboardingConfirmButtonContent
import com.uc.caffeine.ui.onboarding.onboardingDismissButtonContent
import com.uc.caffeine.ui.screens.settings.LanguageSettingsScreen
import com.uc.caffeine.ui.screens.settings.settingsConfirmButtonContent
import com.uc.caffeine.ui.screens.settings.settingsDismissButtonContent

/**
 * Kinds 0 and 6 give action to WhatsNewSheet and LanguageSettingsScreen, and kinds 1 to 4 and 7
 * are text buttons with shared content lambdas. Kind 5 is the redo-onboarding card. Any other
 * value, negative ones included, falls through to the settingsDismissButtonContent button.
 */
class ActionContent(
    private val kind: Int,
    private val action: () -> Unit,
) : Function2<Composer, Int, Unit> {

    constructor(unused: Int, kind: Int, action: () -> Unit) : this(kind, action)

    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> WhatsNewSheet(action)
            1 -> TextButton(onClick = action, content = whatsNewDismissButtonContent)
            2 -> TextButton(onClick = action, content = whatsNewConfirmButtonContent)
            3 -> TextButton(onClick = action, content = onboardingDismissButtonContent)
            4 -> TextButton(onClick = action, content = onboardingConfirmButtonContent)
            // The card has 16dp of padding on every side, and its children sit 12dp apart from the
            // top: title, description, then an outlined button that repeats the title string.
            5 -> Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Top),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.profile_redo_onboarding),
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = stringResource(R.string.profile_redo_onboarding_description),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                OutlinedButton(onClick = action) {
                    Text(stringResource(R.string.profile_redo_onboarding))
                }
            }
            6 -> LanguageSettingsScreen(action)
            7 -> TextButton(onClick = action, content = settingsConfirmButtonContent)
            else -> TextButton(onClick = action, content = settingsDismissButtonContent)
        }
    }

    /**
     * At run time a composable lambda is a function taking a Composer and an Int, which is why
     * this cast can be invoked directly.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Runs the composable body with the caller's composer.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
