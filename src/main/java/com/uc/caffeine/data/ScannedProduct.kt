package com.uc.caffeine.data

/** Raw data of a scanned package. */
data class ScannedProduct(
    val name: String,
    val categoryTags: List<String>,
    val caffeineMgPer100: Double?,
    val packageAmount: Double?,
    val packageUnit: String?,
)
