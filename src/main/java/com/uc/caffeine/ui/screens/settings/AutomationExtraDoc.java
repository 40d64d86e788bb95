/*
 * Value holder pairing an automation extra key with a description resource id, with equality,
 * hashing and text form all based on both fields.
 */
package com.uc.caffeine.ui.screens.settings;

public final class AutomationExtraDoc {
    public final String key;
    public final int descriptionRes;

    public AutomationExtraDoc(String key, int descriptionRes) {
        this.key = key;
        this.descriptionRes = descriptionRes;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AutomationExtraDoc)) {
            return false;
        }
        AutomationExtraDoc automationExtraDoc = (AutomationExtraDoc) other;
        // Equal only when the key strings match and the resource ids are identical; key is
        // dereferenced directly, so it must not be null.
        return this.key.equals(automationExtraDoc.key) && this.descriptionRes == automationExtraDoc.descriptionRes;
    }

    public final int hashCode() {
        // Computed as 31 * key hash + resource id, so a key hash of 2 and an id of 5 give 2 * 31 +
        // 5 = 67.
        return Integer.hashCode(this.descriptionRes) + (this.key.hashCode() * 31);
    }

    public final String toString() {
        return "AutomationExtraDoc(key=" + this.key + ", descriptionRes=" + this.descriptionRes + ")";
    }
}
