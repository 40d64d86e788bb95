/*
 * Renders two text rows for one consumption entry, picked by classId. Branch 0 resolves the
 * R.string.caffeine_mg_compact resource with the entry's caffeineMg as its format argument. It
 * shows that text in the primary color of the color scheme with the titleMediumEmphasized style.
 * Any other classId shows the entry's drink name in bodyLarge. Both read the theme from the local
 * material theme and return Unit.
 */
package com.uc.caffeine.ui.screens

import androidx.camera.camera2.pipe.core.Debug
import androidx.compose.material3.MaterialTheme.Values
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer

import com.uc.caffeine.R
import com.uc.caffeine.data.model.ConsumptionEntry

// classId picks one of the two composable bodies sharing this class.
class HomeScreenLambda40(private val entry: ConsumptionEntry, private val classId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val composer = o as Composer
                val intValue = o1 as Int
                // Mask 3 covers bit 0 (forced run) and bit 1. The value 2, bit 1 set with bit 0
                // clear, is the only pattern that marks the call as unchanged.
                val z1 = (intValue and 3) != 2
                val i1 = intValue and 1
                val composer1 = composer as Composer
                if (composer1.shouldExecute(i1, z1)) {
                    val s = Debug.stringResource(R.string.caffeine_mg_compact, arrayOf<Any>(Integer.valueOf(this.entry.caffeineMg)), composer1)
                    // The theme local is read twice, once for the typography and once for the
                    // primary color.
                    val local = MaterialThemeKt._localMaterialTheme
                    val titleMediumEmphasized = (composer1.consume(local) as Values).typography.titleMediumEmphasized
                    TextKt.Text_Nvy7gAk(
                        s,
                        null,
                        (composer1.consume(local) as Values).colorScheme.primary,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        titleMediumEmphasized,
                        composer1,
                        0,
                        0,
                        0x1FFFA
                    )
                } else {
                    // Skipping leaves the text from the last composition in place.
                    composer1.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val composer = o as Composer
                val intValue = o1 as Int
                // This branch uses the same change test as branch 0, over bits 0 and 1.
                val z1 = (intValue and 3) != 2
                val i1 = intValue and 1
                val composer1 = composer as Composer
                if (composer1.shouldExecute(i1, z1)) {
                    // Only the drink name, the bodyLarge style and the numeric options given here
                    // are set; the other arguments are left at their zero or null values.
                    TextKt.Text_Nvy7gAk(
                        this.entry.drinkName,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        (composer1.consume(MaterialThemeKt._localMaterialTheme) as Values).typography.bodyLarge,
                        composer1,
                        0,
                        0x6180,
                        0x1AFFE
                    )
                } else {
                    composer1.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
