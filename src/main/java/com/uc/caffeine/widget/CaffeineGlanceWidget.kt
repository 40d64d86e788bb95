/*
 * Loads caffeine widget data and hands it to a layout that each subclass supplies, for both live
 * widgets and the widget-picker preview. On the live path, the widget's stored refresh token is
 * read, data is loaded once on the IO dispatcher, and the composition reloads whenever that token
 * changes. The preview path builds fixed sample data with default settings and uses the repository
 * only to resolve drink icons. Both paths wrap Content in WidgetTheme, keyed by the settings'
 * color palette.
 */
package com.uc.caffeine.widget

import android.content.Context
import android.text.format.DateUtils.HOUR_IN_MILLIS
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.currentState
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.uc.caffeine.util.calculateNextBedtimeMillis
import com.uc.caffeine.util.formatTimestampToTime

/**
 * Shared data loading for the Caffeine widgets.
 *
 * Subclasses supply the actual layout through [Content].
 */
abstract class CaffeineGlanceWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val repository = WidgetDataRepository(context)
        // The token may be absent (null) if it was never written; it is used only as a
        // produceState key, so its value never matters, only whether it changes.
        val refreshToken =
            getAppWidgetState<Preferences>(context, PreferencesGlanceStateDefinition, id)[WidgetStateKeys.RefreshToken]
        // Loading before provideContent means the first composition already shows loaded data
        // instead of a placeholder.
        val initial = withContext(Dispatchers.IO) {
            repository.load()
        }
        provideContent {
            // Reload whenever the stored refresh token changes, starting from the initially loaded data.
            val data by produceState(initialValue = initial, refreshToken, currentState(WidgetStateKeys.RefreshToken)) {
                // produceState also runs this producer when it first enters composition, so the
                // repository is loaded a second time right after the initial load.
                value = withContext(Dispatchers.IO) { repository.load() }
            }
            WidgetTheme(data.settings.colorPalette) {
                Content(
                    data = data,
                    subtitle = null,
                    isPreview = false,
                )
            }
        }
    }

    /**
     * Renders the Glance preview the launcher shows in the widget picker, using fixed sample data.
     */
    override suspend fun providePreview(context: Context, widgetCategory: Int) {
        val repository = WidgetDataRepository(context)
        val now = System.currentTimeMillis()
        // One timestamp is shared so the espresso's consumption entry and its recent-drink entry
        // both sit three hours before now.
        val espressoAt = now - 3 * HOUR_IN_MILLIS

        val mockConsumption = listOf(
            ConsumptionEntry(
                drinkName = "Drip coffee",
                caffeineMg = 95,
                emoji = "\u2615",
                startedAtMillis = now - HOUR_IN_MILLIS,
            ),
            ConsumptionEntry(
                drinkName = "Espresso",
                caffeineMg = 63,
                emoji = "\u2615",
                startedAtMillis = espressoAt,
            ),
        )
        val mockRecents = listOf(
            mockDrink("Drip coffee", 95, "cup", "drip-coffee", now),
            mockDrink("Espresso", 63, "shot", "espresso", espressoAt),
            mockDrink("Green tea", 30, "cup", "green-tea", now - 20 * HOUR_IN_MILLIS),
            mockDrink("Coca-Cola", 34, "can", "coca-cola", now - 30 * HOUR_IN_MILLIS),
        )

        // Default UserSettings make the preview independent of the user's saved settings, and the
        // bedtime is derived from them.
        val defaultSettings = UserSettings()
        val bedtimeMillis = calculateNextBedtimeMillis(now, defaultSettings)
        val bedtimeTime = formatTimestampToTime(bedtimeMillis, defaultSettings)

        // These caffeine amounts are fixed sample values and are not computed from
        // mockConsumption.
        val data = WidgetData(
            currentCaffeine = 142.6,
            bedtimeCaffeine = 41.0,
            nextBedtimeTimestamp = bedtimeMillis,
            nextBedtimeTime = bedtimeTime,
            // Convert each fallback recent into rendering shape to maintain images
            recents = mockRecents.map { WidgetDrink(it, repository.loadDrinkIcon(it.imageName)) },
            todaysConsumptions = mockConsumption,
            settings = defaultSettings,
        )
        provideContent {
            WidgetTheme(data.settings.colorPalette) {
                Content(
                    data = data,
                    subtitle = null,
                    isPreview = true,
                )
            }
        }
    }

    /**
     * isPreview is true only from providePreview; both callers here pass a null subtitle.
     */
    @Composable
    internal abstract fun Content(data: WidgetData, subtitle: String?, isPreview: Boolean)
}
