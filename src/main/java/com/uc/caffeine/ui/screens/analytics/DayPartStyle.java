/*
 * Holds a DayPartStyle: three ints (nameRes, rangeRes and mostlyRes), an ImageVector icon, and
 * four colours kept as raw long Color values. equals, hashCode and toString all visit the fields
 * in the same order, from nameRes through onContainer, so instances with matching fields act as
 * equal values.
 */
package com.uc.caffeine.ui.screens.analytics;

import androidx.camera.camera2.pipe.CameraId$$ExternalSyntheticOutline0;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class DayPartStyle {
    public final int nameRes;
    public final int rangeRes;
    public final int mostlyRes;
    public final ImageVector icon;
    public final long accent;
    public final long container;
    public final long onAccent;
    public final long onContainer;

    /**
     * Colours are passed as accent, onAccent, container, onContainer, while the fields are
     * declared accent, container, onAccent, onContainer. equals, hashCode and toString follow the
     * parameter order.
     */
    public DayPartStyle(int nameRes, int rangeRes, int mostlyRes, ImageVector icon, long accent, long onAccent, long container, long onContainer) {
        this.nameRes = nameRes;
        this.rangeRes = rangeRes;
        this.mostlyRes = mostlyRes;
        this.icon = icon;
        this.accent = accent;
        this.onAccent = onAccent;
        this.container = container;
        this.onContainer = onContainer;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof DayPartStyle)) {
                return false;
            }
            DayPartStyle other = (DayPartStyle) obj;
            // The ints are compared with ==, the icon with its own equals, and each colour with
            // Color.equals_impl0. The first mismatch ends the check.
            return this.nameRes == other.nameRes && this.rangeRes == other.rangeRes && this.mostlyRes == other.mostlyRes && this.icon.equals(other.icon) && Color.equals_impl0(this.accent, other.accent) && Color.equals_impl0(this.onAccent, other.onAccent) && Color.equals_impl0(this.container, other.container) && Color.equals_impl0(this.onContainer, other.onContainer);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The three ints are combined first, starting from nameRes times 31. The icon's hash is
        // then added and the sum multiplied by 31 before the colours are mixed in, with
        // onContainer's hash added last.
        int resHash = CameraId$$ExternalSyntheticOutline0.m(this.mostlyRes, CameraId$$ExternalSyntheticOutline0.m(this.rangeRes, Integer.hashCode(this.nameRes) * 31, 31), 31);
        int iconHash = (this.icon.hashCode() + resHash) * 31;
        int i = Color.$r8$clinit;
        return Long.hashCode(this.onContainer) + CameraId$$ExternalSyntheticOutline0.m(this.container, CameraId$$ExternalSyntheticOutline0.m(this.onAccent, CameraId$$ExternalSyntheticOutline0.m(this.accent, iconHash, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DayPartStyle(nameRes=");
        sb.append(this.nameRes);
        sb.append(", rangeRes=");
        sb.append(this.rangeRes);
        sb.append(", mostlyRes=");
        sb.append(this.mostlyRes);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", accent=");
        sb.append(Color.toString_impl(this.accent));
        sb.append(", onAccent=");
        sb.append(Color.toString_impl(this.onAccent));
        sb.append(", container=");
        sb.append(Color.toString_impl(this.container));
        sb.append(", onContainer=");
        sb.append(Color.toString_impl(this.onContainer));
        sb.append(")");
        return sb.toString();
    }
}
