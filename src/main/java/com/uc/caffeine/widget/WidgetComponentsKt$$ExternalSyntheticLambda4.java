/*
 * Runs one of three composable bodies chosen by $r8$classId, each driven by the one captured
 * boolean. Variant 0 re-invokes LevelHeader with it. Variant 1 builds a centered box layout node
 * by hand and fills it with a palette sample and a crossfade keyed on the flag. The remaining
 * variant shows a right-arrow icon only while the flag is false. Variants 1 and 2 skip their body
 * when the composer allows.
 */
package com.uc.caffeine.widget;

import androidx.compose.animation.CrossfadeKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import com.uc.caffeine.ui.screens.settings.SettingsListKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class WidgetComponentsKt$$ExternalSyntheticLambda4 implements Function2 {
    public final int $r8$classId;
    public final /* synthetic */ boolean f$0;

    /**
     * The byte marker is never read; it only gives this constructor a different signature from the
     * other one.
     */
    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda4(boolean flag, int classId, byte marker) {
        this.$r8$classId = classId;
        this.f$0 = flag;
    }

    /**
     * Fixes variant 0 and ignores the changed value.
     */
    public /* synthetic */ WidgetComponentsKt$$ExternalSyntheticLambda4(int changed, boolean flag) {
        this.$r8$classId = 0;
        this.f$0 = flag;
    }

    public final Object invoke(Object composerObject, Object changed) {
        int classId = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        boolean flag = this.f$0;
        Composer composer = (Composer) composerObject;
        // Cast once here for the variants that use it; variant 0 never reads it.
        Integer changedFlags = (Integer) changed;
        switch (classId) {
            case 0:
                CombinedWidgetKt.LevelHeader(flag, composer, Updater.updateChangedFlags(1));
                return unit;
            case 1: {
                int intValue = changedFlags;
                Composer gapComposer = (Composer) composer;
                // The body runs only when shouldExecute allows it; otherwise skipToGroupEnd reuses
                // the earlier node and its children.
                if (gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // Children are centered, and false means the box does not pass its minimum
                    // constraints on to them.
                    MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
                    int compositeKeyHash = Long.hashCode(gapComposer.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer.currentCompositionLocalScope();
                    Modifier modifier = AbsoluteAlignment.materializeModifier(gapComposer, Modifier$Companion.$$INSTANCE);
                    LayoutNode$Companion$Constructor$1 layoutNode$Companion$Constructor$1 = ComposeUiNode$Companion.Constructor;
                    // Opens the node group, which must be matched by end(true) after the children
                    // or the group stack goes out of balance.
                    gapComposer.startReusableNode();
                    // A new layout node is created only while the composer is inserting, as on
                    // first composition; otherwise the node already in the tree is reused.
                    if (gapComposer.inserting) {
                        gapComposer.createNode(layoutNode$Companion$Constructor$1);
                    } else {
                        gapComposer.useNode();
                    }
                    // Properties are applied after the node is chosen, so they act on the node
                    // just created or reused.
                    Updater.set_impl(gapComposer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                    Updater.set_impl(gapComposer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                    Updater.set_impl(gapComposer, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
                    Updater.reconcile_impl(gapComposer, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
                    Updater.set_impl(gapComposer, modifier, ComposeUiNode$Companion.SetModifier);
                    // The palette sample is drawn first and the crossfade after it, so the
                    // check_overlay content sits on top and animates when the flag changes.
                    SettingsListKt.ColorPaletteSample(null, gapComposer, 0);
                    CrossfadeKt.Crossfade(Boolean.valueOf(flag), null, null, "check_overlay", SettingsListKt._lambda$_1723795736, gapComposer, 27648, 6);
                    gapComposer.end(true);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                int intValue = changedFlags;
                Composer gapComposer2 = (Composer) composer;
                if (gapComposer2.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // The arrow shows only when the flag is false; when it is true, an empty group
                    // holds its place so the structure stays balanced.
                    if (!flag) {
                        gapComposer2.startReplaceGroup(497869051);
                        IconKt.Icon_ww6aTOc(OffsetKt.getKeyboardArrowRight(), null, null, 0L, gapComposer2, 48, 12);
                        gapComposer2.end(false);
                    } else {
                        gapComposer2.startReplaceGroup(498102574);
                        gapComposer2.end(false);
                    }
                } else {
                    gapComposer2.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
