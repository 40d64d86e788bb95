package com.uc.caffeine.ui.screens.settings

/** What a drinking-time setting applies to: the default, a drink category or one drink (by itemId). */
sealed interface DurationTarget {
    data object Default : DurationTarget
    data class Category(val key: String) : DurationTarget
    data class Drink(val key: String) : DurationTarget
}
