/*
 * Set of four layout variants for widget tiles; nothing beyond the constant names is defined.
 */
package com.uc.caffeine.widget;

public enum TileStyle {
    Stacked,
    Compact,
    Inline,
    Pill
}
