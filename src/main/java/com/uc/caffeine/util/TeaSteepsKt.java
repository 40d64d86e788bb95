/*
 * Holds two fixed sets of serving-unit names, one named unsteepable and one named brewed, stored
 * as Sets so checks are simple membership tests.
 */
package com.uc.caffeine.util;

import java.util.Set;

import kotlin.collections.ArraysKt;

public abstract class TeaSteepsKt {
    public static final Set<String> unsteepableUnits = ArraysKt.toSet(new String[]{"can", "bottle", "teaspoon"});
    public static final Set<String> brewedUnits = ArraysKt.toSet(new String[]{"teabag", "g", "cup", "mug", "ml", "liter"});
}
