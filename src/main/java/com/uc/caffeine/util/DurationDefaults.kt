package com.uc.caffeine.util

import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.DrinkPreset

/** Drinking time for a preset: its own override, else its category's, else the default. */
fun UserSettings.defaultDurationFor(preset: DrinkPreset?): Int =
    preset?.let { drinkDurationOverrides[it.itemId] ?: categoryDurationOverrides[it.category] } ?: defaultDurationMinutes
