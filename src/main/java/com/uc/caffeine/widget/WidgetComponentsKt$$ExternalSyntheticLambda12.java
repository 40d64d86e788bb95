/*
 * Lays out a small vertical drink tile: the 30 dp drink icon, a 4 dp gap, and one 11 sp caption at
 * weight 500. The added flag chooses the caption, the first string when added and the second
 * otherwise. Both choices share the one captured color.
 */
package com.uc.caffeine.widget;

import androidx.compose.runtime.Composer;
import androidx.glance.GlanceModifier$Companion;
import androidx.glance.color.DayNightColorProvider;
import androidx.glance.unit.ColorProvider;

import coil3.size.DimensionKt;

import kotlin.ExceptionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okio._SegmentedByteString;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda12 implements Function3 {
    public final /* synthetic */ WidgetDrink f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ String f$2;
    public final /* synthetic */ String f$3;
    public final /* synthetic */ ColorProvider f$4;

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda12(WidgetDrink widgetDrink, boolean added, String str, String str2, DayNightColorProvider dayNightColorProvider) {
        this.f$0 = widgetDrink;
        this.f$1 = added;
        this.f$2 = str;
        this.f$3 = str2;
        this.f$4 = dayNightColorProvider;
    }

    public final Object invoke(Object scope, Object composerObject, Object changed) {
        CombinedWidgetKt.DrinkIcon_rAjV9yQ(this.f$0, 30.0f, this.f$1, (Composer) composerObject, 48);
        ExceptionsKt.Spacer(_SegmentedByteString.height_3ABfNKs(GlanceModifier$Companion.$$INSTANCE, 4.0f), (Composer) composerObject, 0);
        // Both strings are captured up front, so the choice between them is made at draw time from
        // the flag alone.
        CombinedWidgetKt.TileText_0g13P_M(this.f$1 ? this.f$2 : this.f$3, DimensionKt.getSp(11), this.f$4, 500, (Composer) composerObject, 48);
        return Unit.INSTANCE;
    }
}
