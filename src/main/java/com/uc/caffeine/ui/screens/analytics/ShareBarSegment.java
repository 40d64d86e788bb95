/*
 * Groups a share State, a long colour and an alpha State for one bar segment.
 */
package com.uc.caffeine.ui.screens.analytics;

import androidx.compose.animation.core.AnimationState;
import androidx.compose.runtime.State;

public final class ShareBarSegment {
    public final State alpha;
    public final long color;
    public final State share;

    public ShareBarSegment(AnimationState share, long color, State alpha) {
        // getClass throws NullPointerException for a null share or alpha, so construction fails
        // early.
        share.getClass();
        alpha.getClass();
        this.share = share;
        this.color = color;
        this.alpha = alpha;
    }
}
