/*
 * Re-invokes DrinkIcon with the stored drink, size and added flag, so the composer can call the
 * icon again on its own. The changed value given to the constructor and the changed argument of
 * invoke are both ignored in favour of a constant flag.
 */
package com.uc.caffeine.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda23 implements Function2 {
    public final /* synthetic */ WidgetDrink f$0;
    public final /* synthetic */ float f$1;
    public final /* synthetic */ boolean f$2;

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda23(WidgetDrink widgetDrink, float size, boolean added, int changed) {
        this.f$0 = widgetDrink;
        this.f$1 = size;
        this.f$2 = added;
    }

    public final Object invoke(Object composerObject, Object changed) {
        CombinedWidgetKt.DrinkIcon_rAjV9yQ(this.f$0, this.f$1, this.f$2, (Composer) composerObject, Updater.updateChangedFlags(49));
        return Unit.INSTANCE;
    }
}
