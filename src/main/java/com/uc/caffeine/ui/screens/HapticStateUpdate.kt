/*
 * Pairs a haptic cue with a state write in one no-argument callback, and classId chooses among
 * fifteen bodies. Cases 0 and 5 play the navigation cue, and every other case plays the toggle
 * cue. Most cases set the state to true. Cases 6 and 7 step a YearMonth back or forward one month,
 * 8 and 9 flip a Boolean, and 11 and 12 reset the state to DurationTarget.Default.
 */
package com.uc.caffeine.ui.screens

import androidx.compose.runtime.MutableState
import com.uc.caffeine.ui.components.AppHaptics
import com.uc.caffeine.ui.screens.settings.DurationTarget
import java.time.YearMonth

class HapticStateUpdate(
    val haptics: AppHaptics,
    val state: MutableState<*>,
    // Selects which of the merged lambda bodies runs.
    val classId: Int
) : Function0<Any?> {

    override operator fun invoke(): Any? {
        // The cast lets each body write its own value type. The state must really hold the type a
        // body reads, such as a YearMonth for 6 and 7 or a Boolean for 8 and 9, or the read cast
        // fails.
        @Suppress("UNCHECKED_CAST")
        val target = state as MutableState<Any?>
        when (classId) {
            0 -> {
                // The cue fires before the write, so feedback is given even when the state already
                // holds true.
                haptics.navigation(); target.value = true
                return Unit
            }
            1 -> {
                haptics.toggle(); target.value = true
                return Unit
            }
            2 -> {
                haptics.toggle(); target.value = true
                return Unit
            }
            3 -> {
                haptics.toggle(); target.value = true
                return Unit
            }
            4 -> {
                haptics.toggle(); target.value = true
                return Unit
            }
            5 -> {
                haptics.navigation(); target.value = true
                return Unit
            }
            6 -> {
                // minusMonths rolls across year ends, so March becomes February and January
                // becomes December of the year before.
                haptics.toggle(); target.value = (target.value as YearMonth).minusMonths(1L)
                return Unit
            }
            7 -> {
                // plusMonths also rolls across year ends, so December becomes January of the next
                // year.
                haptics.toggle(); target.value = (target.value as YearMonth).plusMonths(1L)
                return Unit
            }
            8 -> {
                // Reading and writing the same state flips it, so true becomes false and false
                // becomes true on each call.
                haptics.toggle(); target.value = !(target.value as Boolean)
                return Unit
            }
            9 -> {
                haptics.toggle(); target.value = !(target.value as Boolean)
                return Unit
            }
            10 -> {
                haptics.toggle(); target.value = true
                return Unit
            }
            11 -> {
                // Cases 11 and 12 write the same value, so calling either one again leaves the
                // state unchanged.
                haptics.toggle(); target.value = DurationTarget.Default
                return Unit
            }
            12 -> {
                haptics.toggle(); target.value = DurationTarget.Default
                return Unit
            }
            13 -> {
                haptics.toggle(); target.value = true
                return Unit
            }
            else -> {
                // Any classId above 13, and any negative classId, lands here.
                haptics.toggle(); target.value = true
                return Unit
            }
        }
    }
}
