/*
 * Supplies the fixed tag string for remove-watermark logging.
 */
package com.oplus.aiunit.vision

object RemoveWatermarkTagLambda : Function0<String> {
    override fun invoke(): String = "removeWatermark"
}
