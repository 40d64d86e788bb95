package com.uc.caffeine.ui.scanner

import android.graphics.ImageDecoder
import android.os.Build

import androidx.annotation.RequiresApi

import kotlin.math.roundToInt

/** Decodes photos in software memory, scaled down so the longer side is at most 1600 px. */
@RequiresApi(Build.VERSION_CODES.P)
internal class DecodeHeaderListener : ImageDecoder.OnHeaderDecodedListener {
    /**
     * Runs after the header is read and before the pixels are decoded, so these settings apply to
     * this decode.
     */
    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source,
    ) {
        // Software allocation, so the pixels can be read back.
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        // Larger photos are scaled down, keeping the aspect ratio.
        val maxDimension = maxOf(info.size.width, info.size.height)
        // For example, 4000×3000 gives a scale of 0.4 and a target of 1600×1200. Images of 1600 px
        // or less keep their size.
        if (maxDimension > 1600) {
            val scale = 1600f / maxDimension
            decoder.setTargetSize(
                (info.size.width * scale).roundToInt(),
                (info.size.height * scale).roundToInt(),
            )
        }
    }
}
