/*
 * Supplies the fixed down-sampling zoom log text, built only when invoked.
 */
package com.oplus.aiunit.vision

object DownSampledBitmapLogSupplier : () -> String? {
    override fun invoke(): String {
        return "[getDownSampledBitmap] Clear Face Zoom multiplied by 2"
    }
}
