/*
 * Re-invokes AddBadge with the stored size, so the composer can redraw the badge alone. The
 * changed values are ignored, and a constant flag is passed instead.
 */
package com.uc.caffeine.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda28 implements Function2 {
    public final /* synthetic */ float f$0;

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda28(float size, int changed) {
        this.f$0 = size;
    }

    public final Object invoke(Object composerObject, Object changed) {
        CombinedWidgetKt.AddBadge_8Feqmps(this.f$0, (Composer) composerObject, Updater.updateChangedFlags(7));
        return Unit.INSTANCE;
    }
}
