/*
 * Tea steep rounds, each with a caffeine multiplier; the second steep counts 0.35 of the first.
 */
package com.uc.caffeine.util;

public enum TeaSteep {
    First(1.0d),
    Second(0.35d),
    ThirdOrLater(0.12d);

    public final double caffeineFactor;

    TeaSteep(double caffeineFactor) {
        this.caffeineFactor = caffeineFactor;
    }
}
