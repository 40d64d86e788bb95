/*
 * DataStore preference keys for widget state: the key of the last logged drink as a string, the
 * time it was logged in milliseconds as a long, and a refresh token also stored as a long.
 */
package com.uc.caffeine.widget;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class WidgetStateKeys {
    public static final Preferences.Key LoggedDrinkKey = PreferencesKeys.stringKey("logged_drink_key");
    public static final Preferences.Key LoggedAtMillis = PreferencesKeys.longKey("logged_at_millis");
    public static final Preferences.Key RefreshToken = PreferencesKeys.longKey("refresh_token");
}
