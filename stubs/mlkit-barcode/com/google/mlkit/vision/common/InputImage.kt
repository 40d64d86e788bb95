// Stand-in for ML Kit's InputImage (ML Kit can't run on the JVM): only the two factories the app
// calls. It holds the picture as zxing luminance, for the stand-in BarcodeScanner to decode.
package com.google.mlkit.vision.common

import android.content.Context
import android.media.Image
import android.net.Uri
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import java.io.IOException
import javax.imageio.ImageIO

class InputImage private constructor(internal val luminance: LuminanceSource) {
    companion object {
        /** Reads the picture behind [uri]; on the JVM host the JDK's image readers decode it. */
        @JvmStatic
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val picture = context.contentResolver.openInputStream(uri)?.use { ImageIO.read(it) }
                ?: throw IOException("No readable picture at $uri")
            val pixels = picture.getRGB(0, 0, picture.width, picture.height, null, 0, picture.width)
            return InputImage(RGBLuminanceSource(picture.width, picture.height, pixels))
        }

        /**
         * Takes the luminance (Y) plane of a camera frame. The rotation is not applied: zxing's
         * try-harder mode also reads rotated codes.
         */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val plane = image.planes[0]
            val bytes = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
            return InputImage(
                PlanarYUVLuminanceSource(bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false),
            )
        }
    }
}
