/*
 * Returns a fixed message for when downsampling keeps the original image.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object KeepOriginalBitmapLog : Lambda<String?>(0), () -> String? {
    override fun invoke(): String? {
        return "[getDownSampledBitmapV2] Keep the original image"
    }
}
