/*
 * Three lookup phases, in declared order: Asking, Searching, Failed.
 */
package com.uc.caffeine.ui.screens;

public enum LookupPhase {
    Asking,
    Searching,
    Failed
}
