package com.uc.caffeine.ui.screens

/** A scanned code that no preset has, while it is looked up online. */
data class OnlineLookup(val barcode: String, val phase: LookupPhase)
