/*
 * Value holder for a language's flag string and native-name string, compared, hashed and printed
 * by both fields together.
 */
package com.uc.caffeine.ui.screens.settings;

public final class LanguageDisplay {
    public final String flag;
    public final String nativeName;

    public LanguageDisplay(String flag, String nativeName) {
        this.flag = flag;
        this.nativeName = nativeName;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageDisplay)) {
            return false;
        }
        LanguageDisplay languageDisplay = (LanguageDisplay) other;
        // Both strings must match exactly; neither field may be null, since equals is called on
        // them directly.
        return this.flag.equals(languageDisplay.flag) && this.nativeName.equals(languageDisplay.nativeName);
    }

    public final int hashCode() {
        // Computed as 31 * flag hash + nativeName hash, so swapping the two strings generally
        // changes the hash.
        return this.nativeName.hashCode() + (this.flag.hashCode() * 31);
    }

    public final String toString() {
        return "LanguageDisplay(flag=" + this.flag + ", nativeName=" + this.nativeName + ")";
    }
}
