/*
 * Holds one logging request after its extras are checked. ParseResult carries either the request
 * or the reason it was rejected. Only quantity and startedAtMillis are always present.
 */
package com.uc.caffeine.automation

/** A LOG_DRINK broadcast's extras, checked and converted. */
data class LogDrinkRequest(
    val drinkId: String?,
    val drinkName: String?,
    val unitKey: String?,
    val quantity: Double,
    val caffeineMg: Int?,
    val startedAtMillis: Long,
    val durationMinutes: Int?,
) {
    sealed interface ParseResult {
        data class Valid(val request: LogDrinkRequest) : ParseResult
        data class Invalid(val reason: String) : ParseResult
    }
}
