/*
 * Renders BarcodeScanner on its own in a compose rule. An ActivityResultRegistry written here
 * answers the permission request and the photo picker at once, and Robolectric shadows decide
 * whether a camera exists and whether permission is granted. The photo tests draw a ZXing
 * BitMatrix into a PNG in a temporary folder and return its file Uri as the picked photo. Each
 * test sets the camera state first, then calls show, then drives the screen by its string
 * resources.
 */
package com.uc.caffeine.ui.scanner

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.EAN13Writer
import com.uc.caffeine.R
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class BarcodeScannerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val compose = createComposeRule()
    /**
     * Holds the generated photo; as a rule, it deletes the folder after each test.
     */
    private val files = TemporaryFolder()

    // The compose rule's host activity is registered with the package manager, not in a manifest.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(files).around(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }).around(compose)

    /** Answers every launch at once: a permission request with [answer], the photo picker with [photo]. */
    private class Answers(val answer: Boolean = false, val photo: Uri? = null) : ActivityResultRegistry() {
        // Records each launch input in order, so a test can count how often the camera permission
        // was requested.
        val asked = mutableListOf<Any?>()
        override fun <I, O> onLaunch(
            requestCode: Int,
            contract: ActivityResultContract<I, O>,
            input: I,
            options: ActivityOptionsCompat?,
        ) {
            asked += input
            // A permission launch has a String input, the permission name, and gets the Boolean
            // answer; any other input gets photo, which may be null. The result is dispatched
            // inside the launch call.
            dispatchResult(requestCode, if (input is String) answer else photo)
        }
    }

    /**
     * Provides the registry through LocalActivityResultRegistryOwner so the scanner's launchers
     * use it. Returns the live list that the scan callback appends to, which tests read after
     * waiting.
     */
    private fun show(answers: Answers): MutableList<String> {
        val scanned = mutableListOf<String>()
        compose.setContent {
            val owner = object : ActivityResultRegistryOwner {
                override val activityResultRegistry = answers
            }
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) {
                BarcodeScanner(onBarcodeScanned = { scanned += it }, onClose = {}, modifier = Modifier)
            }
        }
        return scanned
    }

    private fun photo(matrix: BitMatrix): Uri {
        // Each set module becomes a black pixel and each unset one a white pixel.
        val picture = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            picture.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        }
        // The same file name is used on every call; each test needs only one photo.
        val file = File(files.root, "photo.png").also { ImageIO.write(picture, "png", it) }
        return Uri.fromFile(file)
    }

    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))

    private fun cameraDenied(askAgain: Boolean) {
        // Reports a camera, denies the permission and sets whether a rationale would be shown:
        // true lets the app ask again, false behaves as a permanent denial.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, askAgain)
    }

    @Test
    fun photoOfBarcodeYieldsItsCode() {
        // Encodes the 13 digits at 300 × 120 pixels; the scanner must decode exactly the same code
        // from the picture.
        val scanned = show(Answers(photo = photo(EAN13Writer().encode("4006381333931", BarcodeFormat.EAN_13, 300, 120))))
        text(R.string.scanner_pick_photo).performClick()
        compose.waitUntil { scanned.isNotEmpty() }
        assertEquals(listOf("4006381333931"), scanned)
    }

    @Test
    fun photoWithoutBarcodeShowsTheMessage() {
        // An empty BitMatrix gives an all-white picture with nothing to decode.
        show(Answers(photo = photo(BitMatrix(300, 120))))
        text(R.string.scanner_pick_photo).performClick()
        compose.waitUntil { compose.onAllNodesWithText(app.getString(R.string.scanner_no_barcode_in_photo)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun deniedPermissionIsAskedForAgain() {
        cameraDenied(askAgain = true)
        val answers = Answers(answer = false)
        show(answers)
        text(R.string.scanner_permission_title).assertExists()
        text(R.string.scanner_grant_permission).performClick()
        // After one refusal with a rationale allowed, the denied title shows and the same button
        // is still offered.
        text(R.string.scanner_permission_denied_title).assertExists()
        text(R.string.scanner_grant_permission).performClick()
        // Both taps reached the registry with the camera permission, which proves the second tap
        // asked again.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.CAMERA), answers.asked)
    }

    @Test
    fun permanentDenialOffersTheSettings() {
        cameraDenied(askAgain = false)
        show(Answers(answer = false))
        text(R.string.scanner_grant_permission).performClick()
        // Without a rationale, the denied state offers the settings; the started intent must open
        // this app's details page.
        text(R.string.scanner_open_settings).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app.packageName}", opened.action to opened.dataString)
    }

    @Test
    fun cameraThatFailsToBindStaysOnTheNoCameraPanel() {
        // Robolectric has no configured CameraX, so binding the granted camera fails.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        show(Answers())
        compose.waitUntil { compose.onAllNodesWithText(app.getString(R.string.scanner_no_camera_title)).fetchSemanticsNodes().isNotEmpty() }
        // After the no-camera panel shows, keeps checking for 20 × 25 ms = 500 ms that the scanner
        // never switches to its live-view hint.
        repeat(20) {
            Thread.sleep(25)
            compose.waitForIdle()
            text(R.string.scanner_hint).assertDoesNotExist()
        }
    }

    @Test
    fun withoutCameraOnlyThePhotoIsOffered() {
        // Without the camera feature, no permission button is shown, but picking a photo stays
        // available.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        show(Answers())
        text(R.string.scanner_no_camera_title).assertExists()
        text(R.string.scanner_grant_permission).assertDoesNotExist()
        text(R.string.scanner_pick_photo).assertExists()
    }
}
