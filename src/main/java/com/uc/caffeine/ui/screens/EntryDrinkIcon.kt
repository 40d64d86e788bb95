/*
 * Draws one consumption entry's drink icon as a composable lambda. Both branches pass the entry's
 * image name, emoji and drink name to DrinkIcon, with a font size read from the theme typography
 * in LocalAppTheme. Only the box size (48dp or 24dp) and the text style (headlineLarge or
 * titleMedium) differ.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme.Values
import com.uc.caffeine.ui.theme.LocalAppTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.ui.components.WhatsNewKt

// classId picks the large (0) or small drink icon.
class EntryDrinkIcon(private val entry: ConsumptionEntry, private val classId: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = o1 as Composer
                val intValue = o2 as Int
                // z1 is false only when bit 4 is set and bit 0 is clear, so shouldExecute may
                // skip: flags 16 gives 16 and 17 = 16, while flags 17 (bit 0 forces a run) or 0
                // gives true and the icon is drawn.
                val z1 = (intValue and 17) != 16
                val i = intValue and 1
                if (composer.shouldExecute(z1, i)) {
                    WhatsNewKt.DrinkIcon(
                        this.entry.imageName,
                        this.entry.emoji,
                        this.entry.drinkName,
                        Modifier.size(Dp(48f)),
                        (composer.consume(LocalAppTheme) as Values).typography.headlineLarge.fontSize,
                        composer,
                        0xC00
                    )
                } else {
                    // When the call is skipped, skipToGroupEnd keeps the icon from the last
                    // composition in place.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Any classId other than 0 lands here; the skip test is the same as in the large
                // branch.
                val composer = o1 as Composer
                val intValue = o2 as Int
                val z1 = (intValue and 17) != 16
                val i = intValue and 1
                if (composer.shouldExecute(z1, i)) {
                    WhatsNewKt.DrinkIcon(
                        this.entry.imageName,
                        this.entry.emoji,
                        this.entry.drinkName,
                        Modifier.size(Dp(24f)),
                        (composer.consume(LocalAppTheme) as Values).typography.titleMedium.fontSize,
                        composer,
                        0xC00
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
