package com.uc.caffeine.util

import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.resolvedZoneId
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** The next time the clock shows the user's bedtime in their zone: today's unless it has passed, else tomorrow's. */
fun calculateNextBedtimeMillis(nowMillis: Long, settings: UserSettings): Long {
    val now = Instant.ofEpochMilli(nowMillis).atZone(settings.resolvedZoneId())
    val today = now.toLocalDate()
    val bedtime = today.atTime(settings.sleepTime).atZone(now.zone)
    val next = if (bedtime.isBefore(now)) today.plusDays(1).atTime(settings.sleepTime).atZone(now.zone) else bedtime
    return next.toInstant().toEpochMilli()
}

/** [millis] as a short clock time in the user's zone, e.g. "10:00 PM" or "22:00" by locale. */
fun formatTimestampToTime(millis: Long, settings: UserSettings): String =
    DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(Instant.ofEpochMilli(millis).atZone(settings.resolvedZoneId()))
