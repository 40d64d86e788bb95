// Stand-in for ML Kit's BarcodeScanner (ML Kit can't run on the JVM): process() hands the decoding
// on to zxing and answers with a completed play-services Task, as ML Kit's scanner does.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.io.Closeable

class BarcodeScanner internal constructor() : Closeable {
    private var closed = false

    /** The barcode found in [image], or an empty list when there is none (ML Kit's answer too). */
    fun process(image: InputImage): Task<List<Barcode>> = if (closed) {
        Tasks.forException(IllegalStateException("The scanner is closed"))
    } else try {
        val result = MultiFormatReader().decode(
            BinaryBitmap(HybridBinarizer(image.luminance)),
            mapOf(DecodeHintType.TRY_HARDER to true),
        )
        Tasks.forResult(listOf(Barcode(result.text)))
    } catch (e: ReaderException) {
        Tasks.forResult(emptyList())
    }

    /** Releases the scanner: later calls to process fail, as a closed ML Kit scanner's do. */
    override fun close() {
        closed = true
    }
}
