/*
 * Text helpers for fuzzy drink lookup: searchWords folds a query into accent-free lowercase words,
 * and editDistance counts how many single-character edits separate two strings, treating a swap of
 * neighbouring characters as one edit.
 */
package com.uc.caffeine.util;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.Regex;

public abstract class DrinkSearchKt {
    /**
     * Matches runs of nonspacing marks, which NFD decomposition splits off from accented letters.
     */
    public static final Regex combiningMarks = new Regex("\\p{Mn}+");
    /**
     * Any run of characters that is neither a letter nor a digit acts as a word boundary.
     */
    public static final Regex separators = new Regex("[^\\p{L}\\p{N}]+");

    /**
     * Restricted Damerau-Levenshtein distance over a full (a.length + 1) x (b.length + 1) table,
     * where d[i][j] is the cost to turn the first i characters of a into the first j of b; for
     * example "ab" against "ba" gives 1 through the transposition rule instead of 2.
     */
    public static final int editDistance(String a, String b) {
        int[][] d = new int[a.length() + 1][];
        for (int i = 0; i < d.length; i++) {
            d[i] = new int[b.length() + 1];
        }
        int aLength = a.length();
        // Row and column zero hold the cost of pure deletions or insertions, so when either string
        // is empty the result equals the other string's length.
        for (int i2 = 0; i2 <= aLength; i2++) {
            d[i2][0] = i2;
        }
        int bLength = b.length();
        for (int i3 = 0; i3 <= bLength; i3++) {
            d[0][i3] = i3;
        }
        int lastRow = a.length();
        // The loops are skipped entirely when either string is empty, leaving the border value as
        // the answer.
        if (1 <= lastRow) {
            int i4 = 1;
            while (true) {
                int lastColumn = b.length();
                if (1 <= lastColumn) {
                    int j = 1;
                    while (true) {
                        int cost = a.charAt(i4 + (-1)) != b.charAt(j + (-1)) ? 1 : 0;
                        // Cheapest of insertion, deletion and substitution, where substitution is
                        // free when the two characters match.
                        d[i4][j] = Math.min(d[i4][j - 1] + 1, Math.min(d[i4 - 1][j] + 1, d[i4 - 1][j - 1] + cost));
                        // adjacent transposition
                        if (i4 > 1 && j > 1 && a.charAt(i4 - 1) == b.charAt(j - 2) && a.charAt(i4 - 2) == b.charAt(j - 1)) {
                            d[i4][j] = Math.min(d[i4][j], d[i4 - 2][j - 2] + 1);
                        }
                        if (j == lastColumn) {
                            break;
                        }
                        j++;
                    }
                }
                if (i4 == lastRow) {
                    break;
                }
                i4++;
            }
        }
        return d[a.length()][b.length()];
    }

    public static final ArrayList searchWords(String query) {
        // NFD turns an accented letter into its base letter plus a combining mark so the next step
        // can strip the mark; for example "Café Crème" becomes the words "cafe" and "creme".
        String query2 = Normalizer.normalize(query, Normalizer.Form.NFD);
        String query3 = combiningMarks.replace(query2, "");
        Locale locale = Locale.ROOT;
        String query4 = query3.toLowerCase(locale);
        List<String> words = separators.split(query4, 0);
        ArrayList list = new ArrayList<>();
        for (String word : words) {
            // Drops the empty pieces that split returns for an empty query or one starting with a
            // separator.
            if (word.length() > 0) {
                list.add(word);
            }
        }
        return list;
    }
}
