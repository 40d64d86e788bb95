package com.uc.caffeine

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.CaffeineDatabase
import com.uc.caffeine.data.SettingsRepository
import com.uc.caffeine.data.UserSettings
import com.uc.caffeine.ui.viewmodel.CaffeineViewModel
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Closes the app's database singleton, so the next test opens a new one in its own files. */
fun resetDatabase() {
    val field = CaffeineDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as CaffeineDatabase?)?.close()
    field.set(null, null)
}

/** Stores onboarding as done, so MainActivity starts on the home screen. */
fun skipOnboarding() = runBlocking {
    SettingsRepository(ApplicationProvider.getApplicationContext()).save(UserSettings(onboardingDone = true))
}

/** Starts MainActivity and returns its view model once the stored settings are read (so onboarding or home shows). */
fun launchApp(compose: ComposeTestRule): CaffeineViewModel {
    var model: CaffeineViewModel? = null
    ActivityScenario.launch(MainActivity::class.java).onActivity { model = ViewModelProvider(it as ComponentActivity)[CaffeineViewModel::class.java] }
    waitForModel(compose) { model!!.onboardingDone.value != null }
    compose.waitForIdle()
    return model!!
}

/** Waits for [condition] on the view model's state, running the main looper it updates on. */
fun waitForModel(compose: ComposeTestRule, condition: () -> Boolean) = compose.waitUntil(5_000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/** Runs the main looper until a toast shows (work finished off the main thread posts it there). */
fun awaitToast(timeoutMillis: Long = 10_000): String {
    val end = System.currentTimeMillis() + timeoutMillis
    while (ShadowToast.getTextOfLatestToast() == null) {
        check(System.currentTimeMillis() < end) { "no toast shown" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return ShadowToast.getTextOfLatestToast()
}

/** The Open Food Facts stand-in of stubs/, on a free port of 127.0.0.1, with the lookup pointed at it: a class rule. */
class OpenFoodFactsStub : org.junit.rules.ExternalResource() {
    private lateinit var server: Process

    override fun before() {
        val script = java.io.File(System.getProperty("stub.dir"), "openfoodfacts/server.py")
        server = ProcessBuilder("python3", script.path, "--port", "0").redirectErrorStream(true).start()
        val port = server.inputStream.bufferedReader().readLine().substringAfter("listening on ").toInt()
        com.uc.caffeine.data.OpenFoodFacts.baseUrl = "http://127.0.0.1:$port"
    }

    override fun after() {
        server.destroy()
    }
}

/** A test that starts the app in MainActivity on a tall screen; each test gets a new database. */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h1800dp")
abstract class AppScreenTest {
    @get:org.junit.Rule
    val compose = androidx.compose.ui.test.junit4.createEmptyComposeRule()

    protected val context: android.content.Context = androidx.test.core.app.ApplicationProvider.getApplicationContext()

    @org.junit.After
    fun tearDown() = resetDatabase()
}
