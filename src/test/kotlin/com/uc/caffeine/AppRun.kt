package com.uc.caffeine

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import com.uc.caffeine.data.CaffeineDatabase
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Starts the app as its host would: launches MainActivity under Robolectric, then saves a PNG of
 * the screen it shows under target/screens and prints the texts on it. `-Dapp.database=FILE`
 * starts from a copy of that database. Real pixels need `-Drobolectric.graphicsMode=NATIVE`
 * (x86_64 only); otherwise the PNG is blank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppRun {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        System.getProperty("app.database")?.let { source ->
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            File(source).copyTo(context.getDatabasePath(CaffeineDatabase.NAME).apply { parentFile?.mkdirs() }, overwrite = true)
        }
        val model = launchApp(compose)
        show(if (model.onboardingDone.value == true) "home" else "onboarding")
    }

    private fun show(name: String) {
        val dir = File(System.getProperty("screenshot.dir", "target/screens")).apply { mkdirs() }
        val file = File(dir, "$name.png")
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen $name: ${file.absolutePath}")
        compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            fun walk(node: androidx.compose.ui.semantics.SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
                node.children.forEach(::walk)
            }
            walk(root)
        }
    }
}
