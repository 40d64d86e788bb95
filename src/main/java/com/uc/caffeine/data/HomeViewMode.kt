package com.uc.caffeine.data

/** How the home screen shows the level: the chart (first) or the circular view (second). */
enum class HomeViewMode { CHART, CIRCLE }
