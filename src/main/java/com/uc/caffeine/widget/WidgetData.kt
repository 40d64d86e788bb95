package com.uc.caffeine.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.RecentDrink
import com.uc.caffeine.data.resolvedZoneId
import com.uc.caffeine.util.CaffeineCalculator
import com.uc.caffeine.util.calculateNextBedtimeMillis
import com.uc.caffeine.util.formatTimestampToTime
import kotlinx.coroutines.flow.first
import java.time.Instant

/**
 * What the widget shows: the level now, the level projected at the next bedtime
 * ([bedtimeCaffeine], held against the sleep threshold), the recent drinks and today's entries.
 */
data class WidgetData(
    val currentCaffeine: Double,
    val bedtimeCaffeine: Double,
    val nextBedtimeTimestamp: Long,
    val nextBedtimeTime: String,
    val recents: List<WidgetDrink>,
    val todaysConsumptions: List<ConsumptionEntry>,
    val settings: UserSettings,
)

/** A recent drink with its picture, when the app has one. */
data class WidgetDrink(val info: RecentDrink, val icon: Bitmap?)

/** Reads the widget's data from the log and the settings. */
class WidgetDataRepository(context: Context) {
    private val context = context.applicationContext

    suspend fun load(): WidgetData {
        val settings = SettingsRepository(context).settingsFlow.first()
        val now = System.currentTimeMillis()
        val halfLife = settings.effectiveHalfLifeMinutes
        val dao = CaffeineDatabase.getDatabase(context).consumptionLogDao()
        // After ten half-lives less than a thousandth of a drink is left.
        val entries = dao.getEntriesSince(now - (10 * halfLife * 60_000).toLong())
        val bedtime = calculateNextBedtimeMillis(now, settings)
        val zone = settings.resolvedZoneId()
        val startOfToday = Instant.ofEpochMilli(now).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli()
        return WidgetData(
            currentCaffeine = CaffeineCalculator.calculateLevel(entries, now, halfLife),
            bedtimeCaffeine = CaffeineCalculator.calculateLevel(entries, bedtime, halfLife),
            nextBedtimeTimestamp = bedtime,
            nextBedtimeTime = formatTimestampToTime(bedtime, settings),
            recents = dao.getRecentDrinks(RECENT_COUNT).map { WidgetDrink(it, loadDrinkIcon(it.imageName)) },
            todaysConsumptions = entries.filter { it.startedAtMillis >= startOfToday },
            settings = settings,
        )
    }

    /** The drawable named after the drink's image ("drip-coffee" -> drip_coffee) as a bitmap; null when there is none. */
    fun loadDrinkIcon(imageName: String?): Bitmap? {
        if (imageName.isNullOrBlank()) return null
        val id = context.resources.getIdentifier(imageName.replace('-', '_'), "drawable", context.packageName)
        if (id == 0) return null
        return ContextCompat.getDrawable(context, id)?.toBitmap()
    }

    companion object {
        /** How many recent drinks the widget offers. */
        const val RECENT_COUNT = 4
    }
}

/** A recent drink for the picker preview; its picture is looked up under [imageName]. */
fun mockDrink(name: String, caffeineMg: Int, unitKey: String, imageName: String, lastUsedMillis: Long): RecentDrink =
    RecentDrink(
        drinkName = name,
        caffeineMg = caffeineMg,
        emoji = "\u2615",
        presetItemId = imageName,
        quantity = 1.0,
        unitKey = unitKey,
        unitCaffeineMg = caffeineMg.toDouble(),
        imageName = imageName,
        absorptionRate = DrinkPreset.DEFAULT_ABSORPTION_RATE,
        durationMinutes = 0,
        lastUsedMillis = lastUsedMillis,
    )
