/*
 * Four camera access states: Granted, NeedsExplaining, Denied and Unavailable.
 */
package com.uc.caffeine.ui.scanner;

public enum CameraAccess {
    Granted,
    NeedsExplaining,
    Denied,
    Unavailable
}
