// Stand-in for ML Kit's Barcode (ML Kit can't run on the JVM): only the raw value the app reads.
package com.google.mlkit.vision.barcode.common

class Barcode internal constructor(val rawValue: String?)
