/*
 * Four constants: NewBarcode and three cases about Open Food Facts results.
 */
package com.uc.caffeine.ui.screens;

public enum CustomDrinkNotice {
    NewBarcode,
    FromOpenFoodFacts,
    FromOpenFoodFactsWithoutCaffeine,
    NotOnOpenFoodFacts
}
