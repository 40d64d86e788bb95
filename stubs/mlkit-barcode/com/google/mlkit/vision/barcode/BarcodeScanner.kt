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

class BarcodeScanner internal constructor() {
    /** The barcode found in [image], or an empty list when there is none (ML Kit's answer too). */
    fun process(image: InputImage): Task<List<Barcode>> = try {
        val result = MultiFormatReader().decode(
            BinaryBitmap(HybridBinarizer(image.luminance)),
            mapOf(DecodeHintType.TRY_HARDER to true),
        )
        Tasks.forResult(listOf(Barcode(result.text)))
    } catch (e: ReaderException) {
        Tasks.forResult(emptyList())
    }
}
