/*
 * Fills a drink icon of a given size with one of three contents. It shows a tinted check mark once
 * the drink is added, the drink's own bitmap if it has one, or its emoji as text otherwise. Each
 * content is scaled from the captured size. Each branch sits in its own replace group, so
 * switching between them replaces just that group. When the composer reports nothing to redo, the
 * whole body is skipped.
 */
package com.uc.caffeine.widget;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.TextUnit;
import androidx.glance.AndroidResourceImageProvider;
import androidx.glance.BitmapImageProvider;
import androidx.glance.ColorFilter;
import androidx.glance.GlanceModifier;
import androidx.glance.TintColorFilterParams;
import androidx.glance.color.DayNightColorProvider;
import androidx.glance.text.TextStyle;

import coil3.size.DimensionKt;

import com.uc.caffeine.R;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import okio._SegmentedByteString;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda22 implements Function2 {
    public final /* synthetic */ boolean f$0;
    public final /* synthetic */ float f$1;
    public final /* synthetic */ WidgetPalette f$2;
    public final /* synthetic */ WidgetDrink f$3;

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda22(boolean added, float size, WidgetPalette widgetPalette, WidgetDrink widgetDrink) {
        this.f$0 = added;
        this.f$1 = size;
        this.f$2 = widgetPalette;
        this.f$3 = widgetDrink;
    }

    public final Object invoke(Object composerObject, Object changed) {
        int intValue = ((Number) changed).intValue();
        Composer gapComposer = (Composer) composerObject;
        // The body runs only when shouldExecute allows it from the low bits of the changed flags;
        // otherwise skipToGroupEnd keeps what was emitted before.
        if (gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            float size = this.f$1;
            // The added flag is checked first, so an added drink shows the check even when it has
            // a bitmap or emoji.
            if (this.f$0) {
                gapComposer.startReplaceGroup(-330629273);
                AndroidResourceImageProvider androidResourceImageProvider = new AndroidResourceImageProvider(R.drawable.ic_check);
                // The check is 55 percent of the icon size, for example 16.5 for a size of 30, and
                // is tinted with the palette accent.
                GlanceModifier modifier = _SegmentedByteString.size_3ABfNKs(size * 0.55f);
                DayNightColorProvider dayNightColorProvider = this.f$2.accent;
                TuplesKt.Image_GCr5PR4(androidResourceImageProvider, null, modifier, 0, new ColorFilter(new TintColorFilterParams(dayNightColorProvider)), gapComposer, 32816, 8);
                gapComposer.end(false);
            } else {
                Bitmap bitmap = this.f$3.icon;
                if (bitmap != null) {
                    gapComposer.startReplaceGroup(-330620113);
                    BitmapImageProvider bitmapImageProvider = new BitmapImageProvider(bitmap);
                    // The bitmap is drawn at 72 percent of the size, 21.6 for a size of 30, with
                    // no tint so its own colors stay.
                    GlanceModifier modifier = _SegmentedByteString.size_3ABfNKs(size * 0.72f);
                    TuplesKt.Image_GCr5PR4(bitmapImageProvider, null, modifier, 1, null, gapComposer, 48, 16);
                    gapComposer.end(false);
                } else {
                    gapComposer.startReplaceGroup(-330612226);
                    String emoji = this.f$3.info.getEmoji();
                    // An empty or whitespace-only emoji falls back to a coffee cup.
                    if (StringsKt.isBlank(emoji)) {
                        emoji = "☕";
                    }
                    // 4294967296L is the sp unit type tag of a packed TextUnit
                    long sp = DimensionKt.pack(size * 0.45f, 4294967296L);
                    // The text size is 45 percent of the icon size in sp, 13.5 sp for a size of
                    // 30, so the glyph scales with the icon.
                    TextStyle textStyle = new TextStyle(null, new TextUnit(sp), null, 125);
                    DimensionKt.Text(emoji, null, textStyle, 0, gapComposer, 0, 10);
                    gapComposer.end(false);
                }
            }
        } else {
            gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
