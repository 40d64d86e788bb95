package com.uc.caffeine.ui.screens.settings;

import com.uc.caffeine.ui.components.AppHaptics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Tap handler that removes an override: it plays the toggle haptic and then calls onSet with the
 * stored key and null.
 */
public final class HapticSelectAction implements Function0 {
    // Selects which of the shared lambda bodies runs
    public final int classId;
    public final AppHaptics haptics;
    public final Function2 onSet;
    public final String key;

    public HapticSelectAction(AppHaptics haptics, Function2 onSet, String key, int classId) {
        this.classId = classId;
        this.haptics = haptics;
        this.onSet = onSet;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        int i = this.classId;
        Unit unit = Unit.INSTANCE;
        String str = this.key;
        Function2 function2 = this.onSet;
        AppHaptics appHaptics = this.haptics;
        // Every classId runs the same steps, so any value gives identical behaviour.
        switch (i) {
            case 0:
                appHaptics.toggle();
                function2.invoke(str, null);
                return unit;
            default:
                appHaptics.toggle();
                function2.invoke(str, null);
                return unit;
        }
    }
}
