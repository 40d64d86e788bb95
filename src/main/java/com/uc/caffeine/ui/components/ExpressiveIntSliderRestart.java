/*
 * Captures every argument of one ExpressiveIntSlider call so that Compose can rerun that call on
 * recomposition. ExpressiveSliderKt stores an instance as its restart scope's block, and invoking
 * it with a Composer replays the same value, callbacks, range, modifier, stepped flag and default
 * flags.
 */
package com.uc.caffeine.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;

public final class ExpressiveIntSliderRestart implements Function2 {
    public final int $changed;
    public final int $defaultFlags;
    public final Function1 $onValueChange;
    public final Function0 $onValueChangeFinished;
    public final IntRange $range;
    public final boolean $stepped;
    public final Modifier $modifier;
    public final int $value;

    public ExpressiveIntSliderRestart(int value, Function1 onValueChange, IntRange range, Modifier modifier, boolean stepped, Function0 onValueChangeFinished, int changed, int defaultFlags) {
        this.$value = value;
        this.$onValueChange = onValueChange;
        this.$range = range;
        this.$modifier = modifier;
        this.$stepped = stepped;
        this.$onValueChangeFinished = onValueChangeFinished;
        this.$changed = changed;
        this.$defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 1 is set on the saved flags before Updater.updateChangedFlags adjusts them.
        // ExpressiveIntSlider reads that bit as flags & 1 and passes it as the first argument to
        // shouldExecute.
        int updatedChanged = Updater.updateChangedFlags(this.$changed | 1);
        ExpressiveSliderKt.ExpressiveIntSlider(this.$value, this.$onValueChange, this.$range, this.$modifier, this.$stepped, this.$onValueChangeFinished, composer, updatedChanged, this.$defaultFlags);
        return Unit.INSTANCE;
    }
}
