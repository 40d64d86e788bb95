/*
 * Tap handler whose classId decides which DurationTarget kind wraps the stored key: 0 and any
 * value other than 1 or 2 build a Category, while 1 and 2 build a Drink. Every branch plays the
 * toggle haptic and then writes the new target into the shared MutableState, so anything reading
 * that state sees the selection change.
 */
package com.uc.caffeine.ui.screens.settings;

import androidx.compose.runtime.MutableState;

import com.uc.caffeine.ui.components.AppHaptics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Tap handler that plays the toggle haptic, then writes a new DurationTarget built from key into
 * target.
 */
public final class HapticStateAction implements Function0 {
    // Selects which of the shared lambda bodies runs
    public final int classId;
    public final AppHaptics haptics;
    public final String key;
    /**
     * Compose state holding the currently chosen DurationTarget; each invoke replaces its value
     * with a fresh target.
     */
    public final MutableState target;

    public HapticStateAction(AppHaptics haptics, String key, MutableState target, int classId) {
        this.classId = classId;
        this.haptics = haptics;
        this.key = key;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.classId;
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.target;
        String str = this.key;
        AppHaptics appHaptics = this.haptics;
        // Cases 1 and 2 run the same body, as do case 0 and default, so only the Category or Drink
        // choice depends on classId.
        switch (i) {
            case 0:
                // In every branch the haptic plays before the state write.
                appHaptics.toggle();
                mutableState.setValue(new DurationTarget.Category(str));
                return unit;
            case 1:
                appHaptics.toggle();
                mutableState.setValue(new DurationTarget.Drink(str));
                return unit;
            case 2:
                appHaptics.toggle();
                mutableState.setValue(new DurationTarget.Drink(str));
                return unit;
            default:
                appHaptics.toggle();
                mutableState.setValue(new DurationTarget.Category(str));
                return unit;
        }
    }
}
