package com.uc.caffeine.data

/** In-progress edit/add of a user (`own`) drink — every field optional, as a form. */
data class CustomDrinkDraft(
    val name: String = "",
    val category: String = "coffee",
    /** Unit key, or `null` when no unit is set. */
    val unitKey: String? = "cup",
    val caffeineMg: Double? = null,
)
