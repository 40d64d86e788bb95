/*
 * Pins small settings rules with plain JUnit: ordering through DurationSortComparator, time
 * parsing, duration text, fallbacks for stored names, and the date format taken from a locale.
 */
package com.uc.caffeine.ui.screens.settings

import com.uc.caffeine.data.AppDateFormat
import com.uc.caffeine.data.OpenFoodFacts
import com.uc.caffeine.data.ThemeMode
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.util.formatDate
import com.uc.caffeine.util.formatDurationMinutes
import com.uc.caffeine.util.parseTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDate
import java.util.Locale

class SettingsRulesTest {
    @Test
    fun overrideRowsSortByNameWhateverTheCaseOrDeviceLocale() {
        val previous = Locale.getDefault()
        // Under Turkish rules, default case mapping turns "I" into a dotless i, so a compare
        // relying on it could misplace "Iced Tea". The expected order ignores case regardless.
        Locale.setDefault(Locale.forLanguageTag("tr-TR"))
        try {
            val rows = listOf(Triple("tea", "tea", 5), Triple("ice", "Iced Tea", null), Triple("cola", "Coca-Cola", 10))
            assertEquals(listOf("Coca-Cola", "Iced Tea", "tea"), rows.sortedWith(DurationSortComparator(0)).map { it.second })
        } finally {
            // Restores the default locale so later tests run under their usual one.
            Locale.setDefault(previous)
        }
    }

    @Test
    fun timesParseToHoursAndMinutesAndSortByMinutesSinceMidnight() {
        // Leading spaces are accepted, but hours stop at 23, so "24:00" is rejected.
        assertEquals(7 to 30, parseTime(" 7:30"))
        assertNull(parseTime("24:00"))
        assertNull(parseTime("noon"))
        // An unparseable time sorts as midnight.
        assertEquals(listOf("noon", "07:30", "22:05"), listOf("22:05", "noon", "07:30").sortedWith(DurationSortComparator(1)))
        // Whole hours drop the minutes part: 120 gives "2 h", while 90 gives "1 h 30 min".
        assertEquals(listOf("45 min", "2 h", "1 h 30 min"), listOf(45, 120, 90).map(::formatDurationMinutes))
    }

    @Test
    fun unknownOrMissingStoredNamesFallBackToTheDefaults() {
        assertEquals(ThemeMode.SYSTEM, OpenFoodFacts.themeModeFromStorage("NEON"))
        assertEquals(ThemeMode.DARK, OpenFoodFacts.themeModeFromStorage("DARK"))
        // An empty stored date format falls back to the one the device locale implies.
        assertEquals(OpenFoodFacts.fromLocale(Locale.getDefault()), OpenFoodFacts.dateFormatFromStorage(""))
    }

    @Test
    fun dateFormatFollowsTheLocaleCountry() {
        val day = LocalDate.of(2024, 5, 31)
        // English with no country gets the same dotted day-first form as Germany.
        val cases = mapOf(Locale.US to "05/31/2024", Locale.JAPAN to "2024-05-31", Locale.GERMANY to "31.05.2024", Locale.ENGLISH to "31.05.2024")
        for ((locale, text) in cases) assertEquals(text, formatDate(day, UserSettings(dateFormat = OpenFoodFacts.fromLocale(locale))))
        assertEquals(AppDateFormat.YEAR_MONTH_DAY, OpenFoodFacts.fromLocale(Locale.forLanguageTag("sv-SE")))
    }
}
