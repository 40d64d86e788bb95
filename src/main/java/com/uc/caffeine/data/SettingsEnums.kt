package com.uc.caffeine.data

// The settings enums; OpenFoodFacts' storage parsers read them back from their stored names.

/** CYP1A2 genotype: how fast the liver breaks caffeine down. */
enum class Cyp1a2Genotype { NOT_SET, FAST, SLOW }

/** AHR genotype: how strongly caffeine breakdown is induced. */
enum class AhrGenotype { NOT_SET, HIGH, LOW }

enum class HormonalStatus { NONE, ORAL_CONTRACEPTIVES, PREGNANT }

/** Which night of Health Connect sleep counts for a day. */
enum class HcSleepMode { PREVIOUS_DAY, SAME_DAY }

enum class ThemeMode { SYSTEM, LIGHT, DARK }

enum class AppDateFormat { MONTH_DAY_YEAR, YEAR_MONTH_DAY, DAY_MONTH_YEAR }

/** The colour scheme of the home-screen widget: the wallpaper's colours (Android 12+) or Material's baseline. */
enum class ColorPalette { DYNAMIC, BASELINE }
