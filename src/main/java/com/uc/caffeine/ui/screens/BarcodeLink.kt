/*
 * Pairs one preset id with one barcode string.
 */
package com.uc.caffeine.ui.screens

/**
 * As a data class, links with equal fields compare equal.
 */
data class BarcodeLink(val presetId: Int, val barcode: String)
