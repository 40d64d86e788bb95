package com.uc.caffeine.util

/** The level curve the home chart draws: hours from now on x, mg on y. */
data class ChartData(val hoursFromNow: List<Double>, val levelsMg: List<Double>)

/** The coach card: what the level means for tonight's sleep. */
data class CoachRecommendation(val headline: String, val detail: String)
