/*
 * Comparator with two modes picked by classId: mode 0 orders Triples by their second element as
 * case-insensitive text, and any other mode orders time strings by the minute count first * 60 +
 * second from TimeFormatKt.parseTime.
 */
package com.uc.caffeine.ui.screens.settings;

import com.uc.caffeine.util.TimeFormatKt;

import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Triple;

public final class DurationSortComparator implements Comparator {
    // 0: by lowercased name, otherwise by time of day in minutes
    public final int classId;

    /**
     * i becomes classId and fixes the comparison mode for the comparator's lifetime.
     */
    public DurationSortComparator(int i) {
        this.classId = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Integer zero = 0;
        switch (this.classId) {
            case 0:
                // Lowercasing with Locale.ROOT keeps the order independent of the device locale.
                String lowerCase = ((String) ((Triple) obj).getSecond()).toLowerCase(Locale.ROOT);
                String lowerCase2 = ((String) ((Triple) obj2).getSecond()).toLowerCase(Locale.ROOT);
                return kotlin.comparisons.ComparisonsKt.compareValues(lowerCase, lowerCase2);
            default:
                // A string that fails to parse falls back to (0, 0), so it ties with a time of 0
                // minutes and sorts before every later time.
                Pair parseTime = TimeFormatKt.parseTime((String) obj);
                if (parseTime == null) {
                    parseTime = new Pair(zero, zero);
                }
                // For example, a parsed pair (7, 30) gives 30 + 7 * 60 = 450.
                int intValue = ((Number) parseTime.getSecond()).intValue() + (((Number) parseTime.getFirst()).intValue() * 60);
                Pair parseTime2 = TimeFormatKt.parseTime((String) obj2);
                if (parseTime2 == null) {
                    parseTime2 = new Pair(zero, zero);
                }
                int intValue2 = ((Number) parseTime2.getSecond()).intValue() + (((Number) parseTime2.getFirst()).intValue() * 60);
                return kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(intValue), Integer.valueOf(intValue2));
        }
    }
}
