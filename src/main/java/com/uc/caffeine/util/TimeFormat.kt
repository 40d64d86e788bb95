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

/** "7:30" or "07:30" as (7, 30); null for anything that is not a time of day. */
fun parseTime(text: String): Pair<Int, Int>? {
    val (hours, minutes) = Regex("""(\d{1,2}):(\d{2})""").matchEntire(text.trim())?.destructured ?: return null
    return (hours.toInt() to minutes.toInt()).takeIf { it.first < 24 && it.second < 60 }
}

/** A drinking time as "45 min", "2 h" or "1 h 30 min". */
fun formatDurationMinutes(minutes: Int): String = when {
    minutes < 60 -> "$minutes min"
    minutes % 60 == 0 -> "${minutes / 60} h"
    else -> "${minutes / 60} h ${minutes % 60} min"
}
