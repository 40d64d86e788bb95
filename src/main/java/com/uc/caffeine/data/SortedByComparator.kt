package com.uc.caffeine.data

import androidx.health.connect.client.records.SleepSessionRecord

/** Package-size matches in metric units ahead of fluid-ounce ones. */
internal val packageSizeMatchOrder: Comparator<MatchResult> =
    compareBy { it.groupValues[2].startsWith("fl") }

/** Import results, most relevant preset first. */
internal val importResultOrder: Comparator<DrinkJsonImporter.ImportResult> =
    compareByDescending { it.preset.relevance }

/** Sleep sessions, latest start first. */
internal val sleepSessionOrder: Comparator<SleepSessionRecord> =
    compareByDescending { it.startTime }
