/*
 * Drives the settings screen inside the real app and checks both the settings it stores and their
 * effect elsewhere. Most steps click a control, then poll the view model's userSettings while
 * idling the main looper until the change lands. Logging goes through the broadcast that other
 * apps would send, and the resulting toast and stored durations show whether overrides and the
 * automation switch took effect. The Health Connect test builds its own view model on a fake
 * client and answers the permission request by hand.
 */
package com.uc.caffeine.ui.screens.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.health.connect.client.testing.FakeHealthConnectClient
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.MainActivity
import com.uc.caffeine.awaitToast
import com.uc.caffeine.data.AppDateFormat
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.HealthConnectManager
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.AppScreenTest
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import com.uc.caffeine.util.formatDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

class SettingsScreenTest : AppScreenTest() {

    /** Logs a drip coffee by automation; returns the toast and the durations logged so far, sorted. */
    private fun logCoffee(): Pair<String, List<Int>> {
        // Clears earlier toasts so that awaitToast reports the one this broadcast causes.
        ShadowToast.reset()
        // The intent is limited to this package and carries the preset id of the drink to log.
        context.sendBroadcast(Intent("com.uc.caffeine.action.LOG_DRINK").setPackage(context.packageName).putExtra("drink_id", "drip-coffee"))
        val toast = awaitToast()
        val entries = runBlocking { CaffeineDatabase.getDatabase(context).consumptionLogDao().getAllEntries().first() }
        // Durations are sorted so checks do not depend on the order entries come back in.
        return toast to entries.map { it.durationMinutes }.sorted()
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** Waits for [condition], idling the main looper the view model and DataStore's callbacks run on. */
    private fun await(condition: () -> Boolean) = compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    @Test
    fun overridesTimeAutomationLoggingThenAutomationOffAndTheDateFormatShowsOnHome() {
        // Saved before launch, so the app opens past onboarding with automation already on.
        runBlocking { SettingsRepository(context).save(UserSettings(automationEnabled = true, onboardingDone = true)) }
        var model: CaffeineViewModel? = null
        // Takes the activity's own view model, the one the screens write to.
        ActivityScenario.launch(MainActivity::class.java).onActivity { model = ViewModelProvider(it as ComponentActivity)[CaffeineViewModel::class.java] }
        fun settings() = model!!.userSettings.value
        await { settings().automationEnabled }

        click("Settings"); click("Drinking time")
        await { compose.onAllNodesWithText("Coffee").fetchSemanticsNodes().isNotEmpty() }
        // Sets a 30 minute drinking time for the coffee category and confirms it.
        click("Coffee"); click("30 min"); click("OK")
        await { settings().categoryDurationOverrides == mapOf("coffee" to 30) }
        // With the override in place, the logged drip coffee (95 mg) runs 30 minutes.
        assertEquals("Logged Drip Coffee (95 mg)" to listOf(30), logCoffee())
        compose.onNodeWithContentDescription("Remove Coffee").performClick()
        await { settings().categoryDurationOverrides.isEmpty() }
        // Once the override is removed, the next drip coffee gets 15 minutes, so the two entries
        // read 15 and 30.
        assertEquals(listOf(15, 30), logCoffee().second)

        compose.onNodeWithContentDescription("Back").performClick()
        click("Automation"); click("Let apps log drinks")
        await { !settings().automationEnabled }
        // With automation off, the broadcast is refused with this toast and nothing is logged.
        assertEquals("Automation is disabled in settings", logCoffee().first)

        val today = LocalDate.now()
        compose.onNodeWithContentDescription("Back").performClick()
        // The option is picked by its label, which is today's date in year-month-day form.
        click("Date format"); click(formatDate(today, UserSettings(dateFormat = AppDateFormat.YEAR_MONTH_DAY))); click("OK")
        await { settings().dateFormat == AppDateFormat.YEAR_MONTH_DAY }
        click("Home")
        // Home now shows today as yyyy-MM-dd, which is what LocalDate.toString gives.
        compose.onNodeWithText(today.toString()).assertExists()
    }

    @Test
    fun redoOnboardingShowsItAgain() {
        runBlocking { SettingsRepository(context).save(UserSettings(onboardingDone = true)) }
        var model: CaffeineViewModel? = null
        ActivityScenario.launch(MainActivity::class.java).onActivity { model = ViewModelProvider(it as ComponentActivity)[CaffeineViewModel::class.java] }
        // Waits for the stored flag to reach the view model before opening settings.
        await { model!!.onboardingDone.value == true }
        click("Settings")
        // The card's title and its button read the same; the button comes second.
        compose.onAllNodesWithText("Redo onboarding")[1].performClick()
        // The button clears the onboarding flag, which is what brings onboarding back.
        await { model!!.onboardingDone.value == false }
    }

    @Test
    fun healthConnectIsSwitchedOnOnlyWithItsPermissionsGranted() {
        // The device's Health Connect is a host app: the fake client stands in for it.
        val model = CaffeineViewModel(
            context, CaffeineDatabase.getDatabase(context), SettingsRepository(context), HealthConnectManager(context, FakeHealthConnectClient()),
        )
        // Registers ComponentActivity with the shadow package manager so ActivityScenario can
        // launch it.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        // Switching it on asks for the permissions (a new screen each time): refused, it stays off; granted, it is stored on.
        for (result in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            var activity: ComponentActivity? = null
            scenario.onActivity { activity = it; it.setContent { SettingsScreen(model) } }
            click("Health Connect")
            // Switching it on must first request permissions, which the shadow activity records.
            await { shadowOf(activity).lastRequestedPermission != null }
            val request = shadowOf(activity).lastRequestedPermission
            // Answers every requested permission with this round's result, as the system dialog
            // would.
            activity!!.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
            // Only the granted round may leave the setting on; the denied round must keep it off.
            await { model.userSettings.value.healthConnectEnabled == (result == PackageManager.PERMISSION_GRANTED) }
        }
    }
}
