/*
 * Holds a boolean and one object and, on invoke, calls one of three composables with them. These
 * are the empty-drinks block with a GlanceModifier, the text selection toolbar and handles with a
 * TextFieldSelectionManager, or the scanner window with a Modifier. $r8$classId picks the call,
 * and the object is cast to the type that call needs.
 */
package com.uc.caffeine.widget;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.glance.GlanceModifier;

import com.uc.caffeine.ui.scanner.BarcodeScannerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda2 implements Function2 {
    public final int $r8$classId;
    public final /* synthetic */ boolean f$0;
    public final /* synthetic */ Object f$1;

    /**
     * The changed value is not stored. classId decides the variant, and target must fit it, or the
     * cast in invoke throws ClassCastException.
     */
    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda2(int changed, boolean flag, int classId, Object target) {
        this.$r8$classId = classId;
        this.f$0 = flag;
        this.f$1 = target;
    }

    /**
     * Fixes the variant to the selection toolbar call.
     */
    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda2(TextFieldSelectionManager textFieldSelectionManager, boolean flag, int changed) {
        this.$r8$classId = 1;
        this.f$1 = textFieldSelectionManager;
        this.f$0 = flag;
    }

    /**
     * The incoming changed value is ignored; each call passes a constant through
     * updateChangedFlags instead.
     */
    public final Object invoke(Object composerObject, Object changed) {
        Composer composer = (Composer) composerObject;
        switch (this.$r8$classId) {
            case 0:
                CombinedWidgetKt.EmptyDrinks(this.f$0, (GlanceModifier) this.f$1, composer, Updater.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                BasicTextKt.SelectionToolbarAndHandles((TextFieldSelectionManager) this.f$1, this.f$0, composer, Updater.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                BarcodeScannerKt.ScanWindow(this.f$0, (Modifier) this.f$1, composer, Updater.updateChangedFlags(49));
                return Unit.INSTANCE;
        }
    }
}
