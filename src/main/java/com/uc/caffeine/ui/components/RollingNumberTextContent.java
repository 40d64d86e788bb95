/*
 * Supplies the content for an animated-content block that shows text in a given TextStyle. classId
 * chooses the branch: 0 renders a single Character as a one-character string, and any other value
 * renders a whole String.
 */
package com.uc.caffeine.ui.components;

import androidx.compose.animation.AnimatedContentScopeImpl;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class RollingNumberTextContent implements Function4 {
    public final int classId;
    public final TextStyle $style;

    public RollingNumberTextContent(TextStyle textStyle, int classId) {
        this.classId = classId;
        this.$style = textStyle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        Unit unit = Unit.INSTANCE;
        switch (this.classId) {
            case 0:
                AnimatedContentScopeImpl animatedContentScope = (AnimatedContentScopeImpl) obj;
                char charValue = ((Character) obj2).charValue();
                Composer composer = (Composer) obj3;
                ((Integer) obj4).getClass();
                // getClass throws NullPointerException if the scope is null, so a null scope fails
                // before any text is emitted.
                animatedContentScope.getClass();
                TextKt.Text_Nvy7gAk(String.valueOf(charValue), null, 0L, 0L, null, null, 0L, null, 0L, 1, false, 1, 0, this.$style, composer, 0, 24960, 110590);
                return unit;
            default:
                AnimatedContentScopeImpl animatedContentScope2 = (AnimatedContentScopeImpl) obj;
                String str = (String) obj2;
                Composer composer2 = (Composer) obj3;
                int intValue = ((Integer) obj4).intValue();
                animatedContentScope2.getClass();
                str.getClass();
                // The caller's flags are shifted right by 3 and masked with 14, then passed as
                // Text_Nvy7gAk's first flags argument. For example, 32 becomes 4, and 8 becomes 0
                // because its shifted bit is masked off.
                int i = intValue >> 3;
                TextKt.Text_Nvy7gAk(str, null, 0L, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, this.$style, composer2, i & 14, 24960, 110590);
                return unit;
        }
    }
}
