/*
 * Deferred recomposition lambda: when the Compose runtime invokes it with a Composer, it calls
 * CombinedWidgetKt.ReadoutText_Q5rqk8k again with the arguments captured from the original call.
 */
package com.uc.caffeine.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.glance.GlanceModifier;
import androidx.glance.unit.ColorProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReadoutTextComposable implements Function2 {
    /**
     * Change flags from the original call, reused so the rerun knows which parameters changed.
     */
    public final int changed;
    public final long size;
    public final String text;
    public final String label;
    public final GlanceModifier modifier;
    public final ColorProvider color;
    public final String caption;

    /**
     * Constructor order differs from field order: str is text, str2 label, j size, str3 caption
     * and i the change flags.
     */
    public ReadoutTextComposable(String str, String str2, long j, ColorProvider colorProvider, String str3, GlanceModifier glanceModifier, int i) {
        this.size = j;
        this.text = str;
        this.label = str2;
        this.modifier = glanceModifier;
        this.color = colorProvider;
        this.caption = str3;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // OR-ing 1 sets the low bit that makes the composer run the body even if the inputs look
        // unchanged, and updateChangedFlags adjusts the saved flags for this new call.
        CombinedWidgetKt.ReadoutText_Q5rqk8k(this.text, this.label, this.size, this.color, this.caption, this.modifier, composer, Updater.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
