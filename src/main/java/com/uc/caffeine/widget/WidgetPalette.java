/*
 * Maps two Material color schemes onto widget color roles. Each role is a DayNightColorProvider
 * holding the light scheme's color and the dark scheme's matching color, so the widget shows
 * whichever fits the current day or night mode. Every provider is built once in the constructor,
 * and both source schemes are kept as fields as well.
 */
package com.uc.caffeine.widget;

import androidx.compose.material3.ColorScheme;
import androidx.glance.color.DayNightColorProvider;

public final class WidgetPalette {
    public final DayNightColorProvider accent;
    public final DayNightColorProvider background;
    public final DayNightColorProvider danger;
    public final ColorScheme dark;
    public final DayNightColorProvider divider;
    public final ColorScheme light;
    public final DayNightColorProvider onAccent;
    public final DayNightColorProvider text;
    public final DayNightColorProvider textMuted;
    public final DayNightColorProvider tile;
    public final DayNightColorProvider warning;
    public final DayNightColorProvider iconContainer;

    public WidgetPalette(ColorScheme light, ColorScheme dark) {
        this.light = light;
        this.dark = dark;
        // Each role pairs the same slot from both schemes, light color first and dark color
        // second.
        this.background = new DayNightColorProvider(light.surfaceContainer, dark.surfaceContainer);
        this.tile = new DayNightColorProvider(light.surfaceContainerHighest, dark.surfaceContainerHighest);
        // Icon backgrounds use the primary container while accent uses primary itself; onAccent is
        // the on-primary color for content drawn over the accent.
        this.iconContainer = new DayNightColorProvider(light.primaryContainer, dark.primaryContainer);
        this.accent = new DayNightColorProvider(light.primary, dark.primary);
        this.onAccent = new DayNightColorProvider(light.onPrimary, dark.onPrimary);
        this.text = new DayNightColorProvider(light.onSurface, dark.onSurface);
        this.textMuted = new DayNightColorProvider(light.onSurfaceVariant, dark.onSurfaceVariant);
        this.divider = new DayNightColorProvider(light.outlineVariant, dark.outlineVariant);
        // Warnings take the tertiary slot because Material color schemes have no warning slot;
        // danger uses the error slot.
        this.warning = new DayNightColorProvider(light.tertiary, dark.tertiary);
        this.danger = new DayNightColorProvider(light.error, dark.error);
    }
}
