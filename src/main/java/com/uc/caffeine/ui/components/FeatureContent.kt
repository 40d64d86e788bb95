/*
 * Turns a NewFeature into a (Composer, Int) -> Unit whose body shows either a headline or an icon,
 * both derived by calling highlight on the stored feature.
 */
package com.uc.caffeine.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.uc.caffeine.data.NewFeature

class FeatureContent(
    private val feature: NewFeature,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * highlight(feature) is called again on every composition. The icon has a null
     * contentDescription, so accessibility services treat it as decorative.
     */
    private val content: @Composable () -> Unit = {
        when (kind) {
            // Kind 0 shows the headline, every other kind the feature's icon.
            0 -> HeadlineHighlight(highlight(feature))
            else -> Icon(
                imageVector = highlight(feature).icon,
                contentDescription = null,
                modifier = Modifier.padding(6.dp),
            )
        }
    }

    override fun invoke(composer: Composer, changed: Int) {
        // Runs the composable body with the caller's composer.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
