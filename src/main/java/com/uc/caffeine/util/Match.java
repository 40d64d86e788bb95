/*
 * Pairs a numeric score with a Fit value for one search result.
 */
package com.uc.caffeine.util;

public final class Match {
    public final Fit fit;
    public final double score;

    public Match(double score, Fit fit) {
        this.score = score;
        this.fit = fit;
    }
}
