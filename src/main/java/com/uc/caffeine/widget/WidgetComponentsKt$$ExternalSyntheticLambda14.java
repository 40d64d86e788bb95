/*
 * Draws one recent-drink row: a 36 dp drink icon, a 10 dp gap, and a weighted text column built
 * from two strings, two colors and the RecentDrink record. An 8 dp gap follows, then an add badge
 * only when the drink has not been added. invoke ignores the scope and changed arguments and emits
 * these parts in this fixed order on every call.
 */
package com.uc.caffeine.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.glance.GlanceModifier$Companion;
import androidx.glance.color.DayNightColorProvider;
import androidx.glance.layout.RowScopeImplInstance;
import androidx.glance.unit.ColorProvider;

import com.uc.caffeine.data.model.RecentDrink;
import com.uc.caffeine.ui.screens.AddScreenKt$$ExternalSyntheticLambda15;

import kotlin.ExceptionsKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okio._SegmentedByteString;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda14 implements Function3 {
    public final /* synthetic */ WidgetDrink f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ String f$2;
    public final /* synthetic */ ColorProvider f$3;
    public final /* synthetic */ RecentDrink f$4;
    public final /* synthetic */ String f$5;
    public final /* synthetic */ ColorProvider f$6;

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda14(WidgetDrink widgetDrink, boolean added, String str, DayNightColorProvider dayNightColorProvider, RecentDrink recentDrink, String str2, DayNightColorProvider dayNightColorProvider2) {
        this.f$0 = widgetDrink;
        this.f$1 = added;
        this.f$2 = str;
        this.f$3 = dayNightColorProvider;
        this.f$4 = recentDrink;
        this.f$5 = str2;
        this.f$6 = dayNightColorProvider2;
    }

    public final Object invoke(Object scope, Object composerObject, Object changed) {
        Composer composer = (Composer) composerObject;
        CombinedWidgetKt.DrinkIcon_rAjV9yQ(this.f$0, 36.0f, this.f$1, composer, 48);
        GlanceModifier$Companion companion = GlanceModifier$Companion.$$INSTANCE;
        ExceptionsKt.Spacer(_SegmentedByteString.width_3ABfNKs(companion, 10.0f), composer, 0);
        // The weighted column takes the width left after the icon, the gaps and any badge; its
        // content function is remembered under a fixed key.
        TuplesKt.Column_K4GKKTE(RowScopeImplInstance.defaultWeight(), 0, 0, Expect_jvmKt.rememberComposableLambda(1734779339, new AddScreenKt$$ExternalSyntheticLambda15(this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, 7), composer), composer, 3072, 6);
        ExceptionsKt.Spacer(_SegmentedByteString.width_3ABfNKs(companion, 8.0f), composer, 0);
        // Both branches open a replace group with distinct keys, so toggling the added flag swaps
        // the badge group in or out.
        Composer gapComposer = (Composer) composer;
        if (this.f$1) {
            // Added drinks get an empty group and no badge, but the trailing 8 dp gap before it is
            // still drawn.
            gapComposer.startReplaceGroup(-596421235);
            gapComposer.end(false);
        } else {
            gapComposer.startReplaceGroup(-296334741);
            // Drinks not yet added show a 32 dp add badge.
            CombinedWidgetKt.AddBadge_8Feqmps(32.0f, gapComposer, 6);
            gapComposer.end(false);
        }
        return Unit.INSTANCE;
    }
}
