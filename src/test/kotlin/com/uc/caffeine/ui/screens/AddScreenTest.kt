/*
 * Tests AddScreen against a real CaffeineViewModel over an in-memory Room database seeded with the
 * bundled drink catalog, with OpenFoodFactsStub answering online lookups. A scan reaches the
 * screen through the scan state, which the screen's callback clears. Depending on whether the
 * catalog, the online lookup or neither knows the code, the screen opens the drink's dialog, fills
 * a form or asks for manual entry. Saved drinks are checked by reading the log table directly. The
 * last test calls searchDrinks without any UI.
 */
package com.uc.caffeine.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.HealthConnectManager
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.model.DrinkPreset
import com.uc.caffeine.data.model.RecentDrink
import com.uc.caffeine.OpenFoodFactsStub
import com.uc.caffeine.ui.theme.CaffeineTheme
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.data.ThemeMode
import com.uc.caffeine.util.searchDrinks
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddScreenTest {
    companion object {
        @ClassRule
        @JvmField
        val server = OpenFoodFactsStub()
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val compose = createComposeRule()

    /**
     * Registers ComponentActivity with the package manager, then runs the compose rule inside that
     * step, so its host activity can be launched.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }).around(compose)

    /** The catalog in a new database, as the app fills it on first start. */
    private val db = Room.inMemoryDatabaseBuilder(app, CaffeineDatabase::class.java).build().also { db ->
        runBlocking {
            com.uc.caffeine.data.DrinkJsonImporter.importFromAssets(app).forEach { item ->
                val id = db.drinkPresetDao().insertAndGetId(item.preset).toInt()
                db.drinkUnitDao().insertAll(item.units.map { it.copy(presetId = id) })
            }
        }
    }
    private val model = CaffeineViewModel(app, db, SettingsRepository(app), HealthConnectManager(app))
    /**
     * Compose state: assigning a code recomposes AddScreen with it, and the screen's clear
     * callback sets it back to null.
     */
    private var scan by mutableStateOf<String?>(null)

    private fun show() = compose.setContent {
        CaffeineTheme(ThemeMode.LIGHT) { AddScreen(model, scan, { scan = null }, {}) }
    }

    /**
     * Takes the first emission of the log flow, which holds the rows stored at that moment.
     */
    private fun logged() = runBlocking { db.consumptionLogDao().getAllEntries().first() }
    /** Scans [code], which no drink has, and looks it up online. */
    private fun lookUp(code: String) {
        scan = code
        // A code that no drink has makes the screen offer "Look up"; waiting ensures the button
        // exists before the click.
        waitForText("Look up")
        compose.onNodeWithText("Look up").performClick()
    }
    /**
     * Polls the semantics tree for up to 5 seconds until any node carries this text.
     */
    private fun waitForText(text: String) = compose.waitUntil(5_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun catalogBarcodeSelectsItsDrink() {
        show()
        // Assigned after show, so the code arrives while the screen is open; the catalog knows
        // this code, so Coca-Cola's dialog opens with its "bottle" unit.
        scan = "5449000000996"
        waitForText("bottle")
        compose.onNode(isDialog()).assert(hasAnyDescendant(hasText("Coca-Cola")))
    }

    @Test
    fun codeKnownOnlineFillsTheFormAndTheSavedDrinkIsFoundNextTime() {
        show()
        lookUp("4000000000017")
        waitForText("Filled in from Open Food Facts.")
        compose.onNodeWithText("Northbrew Cold Brew Coffee").assertExists()
        // 32 mg per 100 ml × 500 ml package = 160 mg per serving.
        compose.onNodeWithText("160").assertExists()
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(5_000) { logged().isNotEmpty() }
        assertEquals("Northbrew Cold Brew Coffee" to 160, logged().single().let { it.drinkName to it.caffeineMg })

        // Scanning the same code again now finds the saved drink, so its log dialog opens without
        // a lookup.
        scan = "4000000000017"
        waitForText("Log")
        compose.onNode(isDialog()).assert(hasAnyDescendant(hasText("Northbrew Cold Brew Coffee")))
    }

    @Test
    fun productKeyedToADrinkOfTheLibraryLinksItsCodeToThatDrink() {
        // Counting the presets first lets the test prove that no new drink was added.
        val drinks = runBlocking { db.drinkPresetDao().getCount() }
        show()
        lookUp("4000000000051")
        waitForText("bottle")
        compose.onNode(isDialog()).assert(hasAnyDescendant(hasText("Coca-Cola")))
        // The scanned code is now stored on the existing Coca-Cola preset, so the next scan finds
        // it in the catalog.
        assertEquals("Coca-Cola", runBlocking { db.drinkPresetDao().getPresetByBarcode("4000000000051")?.name })
        assertEquals(drinks, runBlocking { db.drinkPresetDao().getCount() })
    }

    @Test
    fun codeUnknownOnlineIsAddedByHand() {
        show()
        lookUp("4000000000031")
        waitForText("Not on Open Food Facts: enter the drink.")
        // Cancel closes the manual form so that the second scan starts over.
        compose.onNodeWithText("Cancel").performClick()

        // A QR code's link is no product barcode: it is entered by hand too, and kept with the drink.
        lookUp("https://example.org/p/42")
        waitForText("Not on Open Food Facts: enter the drink.")
        compose.onNodeWithText("Name").performTextInput("Linked brew")
        compose.onNodeWithText("Caffeine per serving (mg)").performTextInput("90")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(5_000) { logged().isNotEmpty() }
        assertEquals("Linked brew" to 90, logged().single().let { it.drinkName to it.caffeineMg })
        // The link itself is kept as the preset's barcode, so scanning it again can find the
        // drink.
        assertEquals("https://example.org/p/42", runBlocking { db.drinkPresetDao().getPresetByBarcode("https://example.org/p/42")?.barcode })
    }

    @Test
    fun searchFindsTyposAndAccentsAndARecentDrinkIsLoggedNow() {
        val before = System.currentTimeMillis()
        // Logs a recent drink before the screen opens; its start time must be no earlier than the
        // test's start, so it is logged at the current time.
        runBlocking { model.logRecentDrink(RecentDrink("Espresso", 63, "☕", "espresso", 1.0, "shot", 63.0, null, 0.06, 10, 0)) }
        show()
        compose.waitUntil(5_000) { logged().size == 1 }
        assertTrue(logged().single().startedAtMillis >= before)
        // The misspelled query must still list Espresso.
        compose.onNodeWithText("Search drinks").performTextInput("expreso")
        waitForText("Espresso")
    }

    @Test
    fun searchRanksExactWordsOverPrefixesOverTypos() {
        // relevance defaults to 0 and orders names within the same match tier.
        fun preset(name: String, relevance: Int = 0) =
            DrinkPreset(itemId = name, name = name, category = "coffee", emoji = "☕", defaultUnit = "cup", defaultCaffeineMg = 1.0, relevance = relevance)
        val drinks = listOf(preset("Lattes Grande", 9), preset("Latte"), preset("Café Latte", 5), preset("Latre"), preset("Mocha"))
        // Exact words first (the more relevant first among them), then prefixes, then typos.
        assertEquals(listOf("Café Latte", "Latte", "Lattes Grande", "Latre"), searchDrinks("latte", drinks).map { it.name })
        // Both query words must match, and the accent on Café is folded, so only one name remains.
        assertEquals(listOf("Café Latte"), searchDrinks("cafe latte", drinks).map { it.name })
        // Four letters allow one edit, not two: "latt" is a prefix of three names and no typo of "Latre".
        assertEquals(listOf("Lattes Grande", "Café Latte", "Latte"), searchDrinks("latt", drinks).map { it.name })
        // No name matches "tea" exactly, as a prefix or as a typo, so the result is empty.
        assertEquals(emptyList<String>(), searchDrinks("tea", drinks).map { it.name })
    }
}
