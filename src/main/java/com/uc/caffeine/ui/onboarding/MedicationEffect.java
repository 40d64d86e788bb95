/*
 * Three medication effect choices: None, Inhibitor and Inducer, as plain constants.
 */
package com.uc.caffeine.ui.onboarding;

public enum MedicationEffect {
    None,
    Inhibitor,
    Inducer
}
