package com.uc.caffeine

import android.os.Looper
import com.uc.caffeine.data.CaffeineDatabase
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Closes the app's database singleton, so the next test opens a new one in its own files. */
fun resetDatabase() {
    val field = CaffeineDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as CaffeineDatabase?)?.close()
    field.set(null, null)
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
