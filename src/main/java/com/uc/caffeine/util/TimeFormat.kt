package com.uc.caffeine.util

import com.uc.caffeine.data.AppDateFormat
import com.uc.caffeine.data.UserSettings
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A day as the user's date format writes it. */
fun formatDate(date: LocalDate, settings: UserSettings): String = date.format(
    DateTimeFormatter.ofPattern(
        when (settings.dateFormat) {
            AppDateFormat.MONTH_DAY_YEAR -> "MM/dd/yyyy"
            AppDateFormat.YEAR_MONTH_DAY -> "yyyy-MM-dd"
            AppDateFormat.DAY_MONTH_YEAR -> "dd.MM.yyyy"
        }, Locale.ROOT
    )
)
