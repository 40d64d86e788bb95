package com.uc.caffeine.data

/** The features the What's new sheet presents, the headline first. */
enum class NewFeature { ANALYTICS, PERSONAL_HALF_LIFE, WIDGET }
