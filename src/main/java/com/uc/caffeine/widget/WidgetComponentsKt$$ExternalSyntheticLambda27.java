/*
 * Holds a float and an object and does one of two jobs, chosen by $r8$classId. Variant 0 draws the
 * add icon for a badge of the captured size, tinted with the palette's onAccent color, and skips
 * its body when the composer allows. Variant 1 shifts an Offset by the captured amount on both
 * axes and stores the result in the captured map under the Double key.
 */
package com.uc.caffeine.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.geometry.Offset;
import androidx.glance.AndroidResourceImageProvider;
import androidx.glance.ColorFilter;
import androidx.glance.GlanceModifier;
import androidx.glance.TintColorFilterParams;
import androidx.glance.color.DayNightColorProvider;

import com.uc.caffeine.R;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import okio._SegmentedByteString;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda27 implements Function2 {
    public final int $r8$classId;
    /**
     * The badge size in variant 0 and the shift amount in variant 1.
     */
    public final /* synthetic */ float f$0;
    /**
     * The WidgetPalette in variant 0 and the target Map in variant 1; invoke casts it to match.
     */
    public final /* synthetic */ Object f$1;

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda27(Map map, float offset) {
        this.$r8$classId = 1;
        this.f$1 = map;
        this.f$0 = offset;
    }

    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda27(float size, WidgetPalette widgetPalette) {
        this.$r8$classId = 0;
        this.f$0 = size;
        this.f$1 = widgetPalette;
    }

    public final Object invoke(Object first, Object second) {
        Unit unit = Unit.INSTANCE;
        int classId = this.$r8$classId;
        float f = this.f$0;
        Object obj = this.f$1;
        switch (classId) {
            case 0:
                int intValue = ((Number) second).intValue();
                Composer gapComposer = (Composer) first;
                if (gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    AndroidResourceImageProvider androidResourceImageProvider = new AndroidResourceImageProvider(R.drawable.ic_add);
                    // The plus icon is 62 percent of the badge size, so a badge of size 32 gets a
                    // 19.84 icon.
                    GlanceModifier modifier = _SegmentedByteString.size_3ABfNKs(f * 0.62f);
                    DayNightColorProvider dayNightColorProvider = ((WidgetPalette) obj).onAccent;
                    TuplesKt.Image_GCr5PR4(androidResourceImageProvider, null, modifier, 0, new ColorFilter(new TintColorFilterParams(dayNightColorProvider)), gapComposer, 32816, 8);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                break;
            default:
                // Example: key 1.5 with offset (10, 20) and shift 4 stores (14, 24) under 1.5, and
                // a key already in the map has its value replaced.
                Double d = (Double) first;
                Offset offset = (Offset) second;
                // unpack x and y, shift both by the same amount and pack them again
                float x = Float.intBitsToFloat((int) (offset.packedValue >> 32)) + f;
                float y = Float.intBitsToFloat((int) (offset.packedValue & 0xffffffffL)) + f;
                long packed = (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL;
                ((Map) obj).put(d, new Offset(packed));
                break;
        }
        return unit;
    }
}
