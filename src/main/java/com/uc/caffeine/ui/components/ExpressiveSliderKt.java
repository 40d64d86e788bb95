/*
 * Renders an integer slider on top of Material 3's Slider, widening the int value and IntRange to
 * a float value and a ClosedFloatRange. ExpressiveIntSlider folds each parameter's change state
 * into a bit mask and lets the composer skip the body when nothing changed. Otherwise it
 * substitutes defaults and remembers an interaction source and a change callback that captures
 * haptics. It then builds thumb and track lambdas that share the slider colours, and finally
 * registers ExpressiveIntSliderRestart so the same call can be replayed.
 */
package com.uc.caffeine.ui.components;

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl;
import androidx.compose.material3.SliderColors;
import androidx.compose.material3.SliderDefaults;
import androidx.compose.material3.SliderKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.DerivedSnapshotState$$ExternalSyntheticLambda0;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.work.ExistingWorkPolicy$EnumUnboxingLocalUtility;

import com.uc.caffeine.MainActivityKt$$ExternalSyntheticLambda1;
import com.uc.caffeine.MainActivityKt$$ExternalSyntheticLambda25;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.ClosedFloatRange;
import kotlin.ranges.IntRange;

import okio.Okio;

public abstract class ExpressiveSliderKt {
    public static final long ExpressiveThumbSize = Okio.DpSize_YgX7TsA(4.0f, 52.0f);

    public static final void ExpressiveIntSlider(int value, Function1 onValueChange, IntRange range, Modifier modifier, boolean stepped, Function0 onValueChangeFinished, Composer composer, int changed, int defaultFlags) {
        int first = range.first;
        int last = range.last;
        Composer composerImpl = (Composer) composer;
        composerImpl.startRestartGroup(122877280);
        // Each parameter owns a pair of bits in dirty, one meaning changed and one meaning
        // unchanged: value uses 4 or 2, onValueChange 32 or 16, and range 256 or 128. The caller's
        // own flags are ORed in.
        int dirty = (composerImpl.changed(value) ? 4 : 2) | changed | (composerImpl.changedInstance(onValueChange) ? 32 : 16) | (composerImpl.changedInstance(range) ? 256 : 128);
        int modifierDefault = defaultFlags & 8;
        Modifier modifierValue;
        if (modifierDefault == 0) {
            modifierValue = modifier;
            if ((changed & 3072) == 0) {
                dirty |= composerImpl.changed(modifier) ? 2048 : 1024;
            }
        } else {
            modifierValue = modifier;
            // An omitted modifier sets both of its bits (3072), so no comparison with the previous
            // value is made. Omitted stepped (24576) and omitted onValueChangeFinished (196608)
            // work the same way.
            dirty |= 3072;
        }
        int steppedDefault = defaultFlags & 16;
        if (steppedDefault != 0) {
            dirty |= 24576;
        } else if ((changed & 24576) == 0) {
            dirty |= composerImpl.changed(stepped) ? 16384 : 8192;
        }
        int finishedDefault = defaultFlags & 32;
        Function0 finished = onValueChangeFinished;
        int flags = finishedDefault != 0 ? dirty | 196608 : dirty | (composerImpl.changedInstance(onValueChangeFinished) ? 131072 : 65536);
        if (!composerImpl.shouldExecute(flags & 1, (74899 & flags) != 74898)) {
            composerImpl.skipToGroupEnd();
        } else {
            // Defaults are substituted only here, after the skip check, so the default bits stay
            // in defaultFlags and are applied again on every rerun.
            if (modifierDefault != 0) {
                modifierValue = Modifier$Companion.$$INSTANCE;
            }
            if (steppedDefault != 0) {
                stepped = false;
            }
            if (finishedDefault != 0) {
                finished = null;
            }
            AppHaptics haptics = WhatsNewKt.rememberAppHaptics(composerImpl);
            Object rememberedSource = composerImpl.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            if (rememberedSource == empty) {
                rememberedSource = ExistingWorkPolicy$EnumUnboxingLocalUtility.m(composerImpl);
            }
            MutableInteractionSourceImpl interactionSource = (MutableInteractionSourceImpl) rememberedSource;
            SliderColors colors = SliderDefaults.colors(composerImpl);
            // The change callback is rebuilt when value changed ((flags & 14) == 4), when
            // onValueChange changed ((flags & 112) == 32), or when the range instance or haptics
            // differ. Otherwise the remembered callback is reused, so Slider receives the same
            // instance.
            boolean invalid = ((flags & 14) == 4) | composerImpl.changedInstance(range) | composerImpl.changed(haptics) | ((flags & 112) == 32);
            Object rememberedOnChange = composerImpl.rememberedValue();
            if (invalid || rememberedOnChange == empty) {
                DerivedSnapshotState$$ExternalSyntheticLambda0 onChange = new DerivedSnapshotState$$ExternalSyntheticLambda0(range, value, haptics, onValueChange, 3);
                composerImpl.updateRememberedValue(onChange);
                rememberedOnChange = onChange;
            }
            Function1 snappedOnValueChange = (Function1) rememberedOnChange;
            // One step for every whole number strictly between the ends of the range.
            int steps = 0;
            if (stepped) {
                // For example, 1..5 gives 5 - 1 - 1 = 3 steps (2, 3 and 4), while 3..3 gives -1
                // and leaves steps at 0.
                int gaps = last - first - 1;
                if (gaps >= 0) {
                    steps = gaps;
                }
            }
            ComposableLambdaImpl thumb = Expect_jvmKt.rememberComposableLambda(205600924, new MainActivityKt$$ExternalSyntheticLambda25(9, interactionSource, colors), composerImpl);
            ComposableLambdaImpl track = Expect_jvmKt.rememberComposableLambda(928891357, new MainActivityKt$$ExternalSyntheticLambda1(colors, 10), composerImpl);
            ClosedFloatRange valueRange = new ClosedFloatRange(first, last);
            // Shifting right by 3 moves the modifier bits (1024/2048) to 128/256 inside 0x380, and
            // the onValueChangeFinished bits (65536/131072) to 8192/16384 inside 0xe000, so Slider
            // receives those two parameters' flags. 0x36180000 is added as fixed flags.
            int shifted = flags >> 3;
            SliderKt.Slider((float) value, snappedOnValueChange, modifierValue, false, finished, colors, interactionSource, steps, thumb, track, valueRange, composerImpl, shifted & 0x380 | 0x36180000 | shifted & 0xe000);
        }
        RecomposeScopeImpl scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // The block replays this call with the values used here, including the substituted
            // modifier, stepped and finished, plus the original changed and defaultFlags.
            scope.block = new ExpressiveIntSliderRestart(value, onValueChange, range, modifierValue, stepped, finished, changed, defaultFlags);
        }
    }
}
