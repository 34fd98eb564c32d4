/*
 * Supplies the double-tap zoom target as a function, using the calculator's snapback scale as the
 * base.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.transition.PhotoSlotSizeCalculator
import com.oplus.gallery.photopager.animationcontrol.AnimationPropertyProvider

class DoubleTapZoomScaleProvider(
    private val calculator: PhotoSlotSizeCalculator,
    private val animationPropertyProvider: AnimationPropertyProvider?
) : () -> Float {
    override fun invoke(): Float {
        val baseScale = calculator.getSnapbackZoomScale(animationPropertyProvider!!)
        // The double-tap factor is scaled by the base, so a base of 2 and a factor of 1.5 give 3.
        // The provider must be non-null, or either call throws.
        return calculator.getDoubleTapZoomScale(baseScale, animationPropertyProvider!!) * baseScale
    }
}
