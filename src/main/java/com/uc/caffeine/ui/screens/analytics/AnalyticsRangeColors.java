/*
 * Holds five colours as raw long Color values: accent, onAccent, container, onContainer and glow.
 * equals compares each pair with Color.equals_impl0, hashCode mixes all five, and toString prints
 * each one through Color.toString_impl. Two instances built from the same colours therefore behave
 * as equal values.
 */
package com.uc.caffeine.ui.screens.analytics;

import androidx.camera.camera2.pipe.CameraId$$ExternalSyntheticOutline0;
import androidx.compose.ui.graphics.Color;

public final class AnalyticsRangeColors {
    public final long accent;
    public final long container;
    public final long glow;
    public final long onAccent;
    public final long onContainer;

    /**
     * Arguments arrive in the order accent, onAccent, container, onContainer, glow, which differs
     * from the field declarations, so positional callers must follow this list.
     */
    public AnalyticsRangeColors(long accent, long onAccent, long container, long onContainer, long glow) {
        this.accent = accent;
        this.onAccent = onAccent;
        this.container = container;
        this.onContainer = onContainer;
        this.glow = glow;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnalyticsRangeColors)) {
            return false;
        }
        AnalyticsRangeColors analyticsRangeColors = (AnalyticsRangeColors) obj;
        return Color.equals_impl0(this.accent, analyticsRangeColors.accent) && Color.equals_impl0(this.onAccent, analyticsRangeColors.onAccent) && Color.equals_impl0(this.container, analyticsRangeColors.container) && Color.equals_impl0(this.onContainer, analyticsRangeColors.onContainer) && Color.equals_impl0(this.glow, analyticsRangeColors.glow);
    }

    @Override
    public final int hashCode() {
        int i = Color.$r8$clinit;
        // Fields enter in the order equals checks them: accent's hash times 31 first, then
        // onAccent, container and onContainer through the helper with 31, and glow's hash added
        // last. Any new field needs adding here and in equals.
        return Long.hashCode(this.glow) + CameraId$$ExternalSyntheticOutline0.m(this.onContainer, CameraId$$ExternalSyntheticOutline0.m(this.container, CameraId$$ExternalSyntheticOutline0.m(this.onAccent, Long.hashCode(this.accent) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        String colorStr = Color.toString_impl(this.accent);
        String colorStr2 = Color.toString_impl(this.onAccent);
        String colorStr3 = Color.toString_impl(this.container);
        String colorStr4 = Color.toString_impl(this.onContainer);
        String colorStr5 = Color.toString_impl(this.glow);
        StringBuilder builder = CameraId$$ExternalSyntheticOutline0.m("AnalyticsRangeColors(accent=", colorStr, ", onAccent=", colorStr2, ", container=");
        builder.append(colorStr3).append(", onContainer=").append(colorStr4).append(", glow=");
        return CameraId$$ExternalSyntheticOutline0.m(builder, colorStr5, ")");
    }
}
