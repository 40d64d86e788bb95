// Stand-in for ML Kit's BarcodeScanning entry point (ML Kit can't run on the JVM).
package com.google.mlkit.vision.barcode

object BarcodeScanning {
    @JvmStatic
    fun getClient(): BarcodeScanner = BarcodeScanner()
}
