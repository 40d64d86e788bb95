/*
 * Tests the LOG_DRINK broadcast from end to end under Robolectric. Each test stores the automation
 * setting and sends an intent with extras to the app's own package. It then runs the main looper
 * and waits for the toast, and reads back what reached the consumption log. Accepted requests are
 * checked through the logged entry and the toast text. Rejected ones are checked through the
 * toast's reason and an empty log.
 */
package com.uc.caffeine.automation

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.awaitToast
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.data.model.ConsumptionEntry
import com.uc.caffeine.resetDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogDrinkReceiverTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Closing the singleton makes the next test's getDatabase open fresh files, so
     * logged().single() sees only that test's entry.
     */
    @After
    fun tearDown() = resetDatabase()

    /**
     * The vararg comes after a defaulted parameter, so callers pass automation by position before
     * the extras; values that are not String, Int or Double are skipped by the when.
     */
    private fun broadcast(automation: Boolean = true, vararg extras: Pair<String, Any>): String {
        runBlocking { SettingsRepository(context).save(UserSettings(automationEnabled = automation)) }
        val intent = Intent("com.uc.caffeine.action.LOG_DRINK").setPackage(context.packageName)
        for ((key, value) in extras) when (value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
        }
        context.sendBroadcast(intent)
        // Idling delivers the broadcast, but the toast may be posted later by work off the main
        // thread, so awaitToast keeps running the looper until it appears.
        shadowOf(Looper.getMainLooper()).idle()
        return awaitToast()
    }

    private fun logged(): List<ConsumptionEntry> =
        runBlocking { CaffeineDatabase.getDatabase(context).consumptionLogDao().getAllEntries().first() }

    @Test
    fun catalogDrinkIsLoggedForTheQuantity() {
        // Two cups logging 190 mg means 95 mg per cup for this catalog drink; the unit and
        // duration come from the drink, since none are sent.
        val toast = broadcast(true, "drink_id" to "drip-coffee", "quantity" to 2.0)
        val entry = logged().single()
        assertEquals(190, entry.caffeineMg)
        assertEquals("cup", entry.unitKey)
        assertEquals(15, entry.durationMinutes)
        assertEquals("Logged Drip Coffee (190 mg)", toast)
    }

    @Test
    fun unknownNameWithCaffeineIsLoggedAsCustomDrink() {
        val toast = broadcast(true, "drink_name" to "Grandma's brew", "caffeine_mg" to "120", "duration_minutes" to 30)
        val entry = logged().single()
        assertEquals("Grandma's brew" to 120, entry.drinkName to entry.caffeineMg)
        assertEquals(30, entry.durationMinutes)
        assertEquals("Logged Grandma's brew (120 mg)", toast)
    }

    @Test
    fun unitIsMatchedAfterNormalizingAndCaffeineOverrideKeepsPerUnitConsistent() {
        // Half a mug with an 80 mg override must store 80 / 0.5 = 160 mg per unit, and " Mugs"
        // must be trimmed, lower-cased and made singular to match "mug".
        broadcast(true, "drink_name" to "drip coffee", "unit" to " Mugs", "quantity" to "0.5", "caffeine_mg" to 80)
        val entry = logged().single()
        assertEquals("mug", entry.unitKey)
        assertEquals(80, entry.caffeineMg)
        assertEquals(160.0, entry.unitCaffeineMg!!, 0.0)
    }

    @Test
    fun rejectedRequestsToastTheReasonAndLogNothing() {
        assertEquals("Automation is disabled in settings", broadcast(false, "drink_id" to "espresso"))
        val cases = listOf(
            arrayOf<Pair<String, Any>>("quantity" to 1.0) to "Missing drink_name or drink_id",
            arrayOf<Pair<String, Any>>("drink_id" to "espresso", "quantity" to 0.0) to "quantity must be between 0.25 and 100.0",
            arrayOf<Pair<String, Any>>("drink_id" to "espresso", "caffeine_mg" to 1500) to "caffeine_mg must be between 1 and 1000",
            arrayOf<Pair<String, Any>>("drink_id" to "espresso", "timestamp" to 1_000_000_000L.toString()) to "timestamp must be within the last 7 days",
            arrayOf<Pair<String, Any>>("drink_id" to "espresso", "unit" to "bucket") to "Espresso has no \"bucket\" serving. Options: shot",
            arrayOf<Pair<String, Any>>("drink_id" to "no-such-drink") to "No drink named \"no-such-drink\". Add caffeine_mg to log it as a custom drink.",
        )
        for ((extras, reason) in cases) {
            // awaitToast returns as soon as any toast text exists, so without this reset each case
            // would read the previous case's toast.
            org.robolectric.shadows.ShadowToast.reset()
            assertEquals("Couldn't log drink: $reason", broadcast(true, *extras))
        }
        // None of the seven rejections, the disabled one included, may write an entry.
        assertTrue(logged().isEmpty())
    }
}
