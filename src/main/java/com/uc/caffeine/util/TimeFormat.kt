package com.uc.caffeine.util

import com.uc.caffeine.data.AppDateFormat
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.resolvedZoneId
import java.time.Instant
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The next time the clock shows the user's bedtime, after [nowMillis], in the user's zone. */
fun calculateNextBedtimeMillis(nowMillis: Long, settings: UserSettings): Long {
    val now = Instant.ofEpochMilli(nowMillis).atZone(settings.resolvedZoneId())
    val today: ZonedDateTime = now.with(settings.sleepTime)
    return (if (today.isAfter(now)) today else today.plusDays(1)).toInstant().toEpochMilli()
}

/** A time of day in the user's zone, as "22:00". */
fun formatTimestampToTime(millis: Long, settings: UserSettings): String =
    Instant.ofEpochMilli(millis).atZone(settings.resolvedZoneId()).format(DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT))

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
