/*
 * Supplies a fixed log message for an image pack without watermark info.
 */
package com.oplus.aiunit.vision

object ImagePackWatermarkNullLog : () -> String? {
    override fun invoke(): String? {
        return "[onImagePackChanged] imagePack.watermarkInfo is null "
    }
}
