/*
 * Supplies a fixed log message for when the down-sample scale equals one.
 */
package com.oplus.aiunit.vision

internal object DownSampleScaleLog : () -> String {
    override fun invoke(): String = "[getDownSampledBitmap] scale == 1"
}
