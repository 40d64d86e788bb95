/*
 * Renders one of two pieces of widget content from a captured context, palette and flag. One is a
 * no-recent-drinks message, with an optional muted hint below it. The other is a header row with
 * the logo, an inline current-caffeine label and an optional refresh button. The $r8$classId value
 * set at construction picks the variant each time invoke runs. The boolean decides whether the
 * extra content, the hint or the button, appears.
 */
package com.uc.caffeine.widget;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.TextUnit;
import androidx.glance.GlanceModifier$Companion;
import androidx.glance.color.DayNightColorProvider;
import androidx.glance.layout.RowScopeImplInstance;
import androidx.glance.text.FontWeight;
import androidx.glance.text.TextStyle;

import coil3.size.DimensionKt;

import com.uc.caffeine.R;

import kotlin.ExceptionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import okio._SegmentedByteString;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda1 implements Function3 {
    /**
     * Chooses the body of invoke: 0 draws the empty-drinks message, and any other value draws the
     * header row.
     */
    public final int $r8$classId;
    public final /* synthetic */ Context f$0;
    public final /* synthetic */ WidgetPalette f$1;
    /**
     * When true, adds the hint under the message or the refresh button at the end of the row.
     */
    public final /* synthetic */ boolean f$2;

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda1(Context context, WidgetPalette widgetPalette, boolean showExtra, int classId) {
        this.$r8$classId = classId;
        this.f$0 = context;
        this.f$1 = widgetPalette;
        this.f$2 = showExtra;
    }

    /**
     * The scope and changed arguments are not read, so every call emits the full content for its
     * variant.
     */
    public final Object invoke(Object scope, Object composerObject, Object changed) {
        int classId = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        GlanceModifier$Companion companion = GlanceModifier$Companion.$$INSTANCE;
        boolean showExtra = this.f$2;
        WidgetPalette widgetPalette = this.f$1;
        Context context = this.f$0;
        Composer composer = (Composer) composerObject;
        switch (classId) {
            case 0: {
                String string = context.getString(R.string.widget_no_recent_drinks);
                DayNightColorProvider dayNightColorProvider = widgetPalette.text;
                long sp = DimensionKt.getSp(13);
                DimensionKt.Text(string, null, new TextStyle(dayNightColorProvider, new TextUnit(sp), new FontWeight(500), 120), 1, composer, 3072, 2);
                // Each branch opens its own replace group with a distinct key, so the composer can
                // tell the with-hint and without-hint layouts apart when the flag flips between
                // calls.
                if (showExtra) {
                    Composer gapComposer = (Composer) composer;
                    gapComposer.startReplaceGroup(-139463491);
                    ExceptionsKt.Spacer(_SegmentedByteString.height_3ABfNKs(companion, 2.0f), gapComposer, 0);
                    String string2 = context.getString(R.string.widget_no_recent_drinks_hint);
                    DayNightColorProvider dayNightColorProvider2 = widgetPalette.textMuted;
                    long sp2 = DimensionKt.getSp(11);
                    DimensionKt.Text(string2, null, new TextStyle(dayNightColorProvider2, new TextUnit(sp2), null, 124), 2, gapComposer, 3072, 2);
                    gapComposer.end(false);
                } else {
                    // The empty group keeps the group structure balanced, so switching showExtra
                    // swaps one group instead of shifting the content that follows.
                    Composer gapComposer = (Composer) composer;
                    gapComposer.startReplaceGroup(-139192489);
                    gapComposer.end(false);
                }
                return unit;
            }
            // Header row order: logo, 8 dp gap, label, then the optional button.
            default: {
                CombinedWidgetKt.WidgetLogo(composer, 0);
                ExceptionsKt.Spacer(_SegmentedByteString.width_3ABfNKs(companion, 8.0f), composer, 0);
                String string = context.getString(R.string.widget_caffeine_now_inline_label);
                DayNightColorProvider dayNightColorProvider = widgetPalette.textMuted;
                long sp = DimensionKt.getSp(12);
                // defaultWeight lets the label take the width left over by the logo, the gap and
                // the button, which keeps the button at the row's end.
                DimensionKt.Text(string, RowScopeImplInstance.defaultWeight(), new TextStyle(dayNightColorProvider, new TextUnit(sp), new FontWeight(500), 120), 1, composer, 3072, 0);
                Composer gapComposer = (Composer) composer;
                // The refresh button sits in its own keyed group, and an empty group stands in for
                // it when the flag is false.
                if (showExtra) {
                    gapComposer.startReplaceGroup(532645850);
                    CombinedWidgetKt.RefreshButton(gapComposer, 0);
                    gapComposer.end(false);
                } else {
                    gapComposer.startReplaceGroup(-667833417);
                    gapComposer.end(false);
                }
                return unit;
            }
        }
    }
}
