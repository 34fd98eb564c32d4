/*
 * Supplies 0 as the double-tap zoom-in scale; it is DefaultAnimationControl's default.
 */
package com.oplus.aiunit.vision

internal object ZeroDoubleTapZoomInScaleProvider : () -> Float {
    override fun invoke(): Float = 0F
}
