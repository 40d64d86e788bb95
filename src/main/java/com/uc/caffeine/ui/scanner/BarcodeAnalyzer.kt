package com.uc.caffeine.ui.scanner

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

/** Reads camera frames with ML Kit and hands the first barcode's raw value to [onBarcode]. */
internal class BarcodeAnalyzer(private val onBarcode: (String) -> Unit) : ImageAnalysis.Analyzer {
    private val scanner = BarcodeScanning.getClient()

    override fun analyze(image: ImageProxy) {
        val mediaImage = image.image
        // A frame without a media image still has to be closed, or analysis stops receiving frames.
        if (mediaImage == null) {
            image.close()
            return
        }
        // Closed once detection completes, on success and on failure alike.
        scanner.process(InputImage.fromMediaImage(mediaImage, image.imageInfo.rotationDegrees))
            .addOnSuccessListener { barcodes -> barcodes.firstNotNullOfOrNull { it.rawValue }?.let(onBarcode) }
            .addOnCompleteListener { image.close() }
    }
}
