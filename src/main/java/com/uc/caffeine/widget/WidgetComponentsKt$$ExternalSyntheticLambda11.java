/*
 * Draws a drink entry in one of two shapes from the same captured strings, colors, drink and added
 * flag. One shape is a tile with an icon row on top and two text lines pushed to the bottom. The
 * other is a row with a 30 dp icon beside a weighted text column. Two constructors take the same
 * values in different orders and fix $r8$classId to 0 or 1, which invoke then reads to choose the
 * shape.
 */
package com.uc.caffeine.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.glance.GlanceModifier$Companion;
import androidx.glance.color.DayNightColorProvider;
import androidx.glance.layout.HeightModifier;
import androidx.glance.layout.RowScopeImplInstance;
import androidx.glance.unit.ColorProvider;
import androidx.glance.unit.Dimension$Expand;

import coil3.size.DimensionKt;

import com.uc.caffeine.MainActivityKt$$ExternalSyntheticLambda42;
import com.uc.caffeine.ui.screens.AddScreenKt$$ExternalSyntheticLambda80;

import kotlin.ExceptionsKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okio._SegmentedByteString;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda11 implements Function3 {
    /**
     * 0 means the tile layout and 1 the row layout; the constructors set no other value.
     */
    public final int $r8$classId;
    public final /* synthetic */ WidgetDrink f$4;
    public final /* synthetic */ boolean f$5;
    public final /* synthetic */ String f$0;
    public final /* synthetic */ ColorProvider f$1;
    public final /* synthetic */ String f$2;
    public final /* synthetic */ ColorProvider f$3;

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda11(String str, DayNightColorProvider dayNightColorProvider, String str2, DayNightColorProvider dayNightColorProvider2, WidgetDrink widgetDrink, boolean added) {
        this.$r8$classId = 0;
        this.f$0 = str;
        this.f$1 = dayNightColorProvider;
        this.f$2 = str2;
        this.f$3 = dayNightColorProvider2;
        this.f$4 = widgetDrink;
        this.f$5 = added;
    }

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda11(WidgetDrink widgetDrink, boolean added, String str, DayNightColorProvider dayNightColorProvider, String str2, DayNightColorProvider dayNightColorProvider2) {
        this.$r8$classId = 1;
        this.f$4 = widgetDrink;
        this.f$5 = added;
        this.f$0 = str;
        this.f$1 = dayNightColorProvider;
        this.f$2 = str2;
        this.f$3 = dayNightColorProvider2;
    }

    /**
     * Only the composer argument is used; scope and changed are ignored.
     */
    public final Object invoke(Object scope, Object composerObject, Object changed) {
        int classId = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        GlanceModifier$Companion companion = GlanceModifier$Companion.$$INSTANCE;
        WidgetDrink widgetDrink = this.f$4;
        boolean added = this.f$5;
        String str = this.f$0;
        ColorProvider colorProvider = this.f$1;
        String str2 = this.f$2;
        ColorProvider colorProvider2 = this.f$3;
        Composer composer = (Composer) composerObject;
        if (classId != 0) {
            // Row layout: the icon is drawn at 30 dp with the added flag passed through, followed
            // by an 8 dp gap.
            CombinedWidgetKt.DrinkIcon_rAjV9yQ(widgetDrink, 30.0f, added, composer, 48);
            ExceptionsKt.Spacer(_SegmentedByteString.width_3ABfNKs(companion, 8.0f), composer, 0);
            // The column fills the remaining width, and its content function, built from both
            // strings and colors, is remembered under a fixed key across recompositions.
            TuplesKt.Column_K4GKKTE(RowScopeImplInstance.defaultWeight(), 0, 0, Expect_jvmKt.rememberComposableLambda(612500140, new AddScreenKt$$ExternalSyntheticLambda80(str, colorProvider, str2, colorProvider2, 12), composer), composer, 3072, 6);
        } else {
            // Tile layout: the top row fills the width and holds content built from the drink and
            // the added flag.
            DimensionKt.Row_lMAjyxE(_SegmentedByteString.fillMaxWidth(companion), 0, Expect_jvmKt.rememberComposableLambda(-444682908, new MainActivityKt$$ExternalSyntheticLambda42(widgetDrink, added, 4), composer), composer, 3072, 6);
            // An expanding-height spacer takes up the free vertical space, so the two text lines
            // sit at the bottom of the tile.
            ExceptionsKt.Spacer(new HeightModifier(Dimension$Expand.INSTANCE), composer, 0);
            long sp = DimensionKt.getSp(13);
            // The first line is 13 sp at weight 500 in the first color and the second is 11 sp at
            // weight 400 in the second color, which gives the first string more emphasis.
            CombinedWidgetKt.TileText_0g13P_M(str, sp, colorProvider, 500, composer, 48);
            long sp2 = DimensionKt.getSp(11);
            CombinedWidgetKt.TileText_0g13P_M(str2, sp2, colorProvider2, 400, composer, 48);
        }
        return unit;
    }
}
