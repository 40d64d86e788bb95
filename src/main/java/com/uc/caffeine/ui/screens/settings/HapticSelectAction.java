package com.uc.caffeine.ui.screens.settings;

import com.uc.caffeine.ui.components.AppHaptics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Tap handler for a selectable option: it plays the toggle haptic and then calls onSelect with the
 * stored value and null.
 */
public final class HapticSelectAction implements Function0 {
    // Selects which of the shared lambda bodies runs
    public final int classId;
    public final AppHaptics haptics;
    public final Function2 onSelect;
    public final String value;

    public HapticSelectAction(AppHaptics appHaptics, Function2 function2, String str, int i) {
        this.classId = i;
        this.haptics = appHaptics;
        this.onSelect = function2;
        this.value = str;
    }

    @Override
    public final Object invoke() {
        int i = this.classId;
        Unit unit = Unit.INSTANCE;
        String str = this.value;
        Function2 function2 = this.onSelect;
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
