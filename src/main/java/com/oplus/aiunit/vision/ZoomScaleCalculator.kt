package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.transition.PhotoSlotSizeCalculator
import com.oplus.gallery.photopager.animationcontrol.AnimationPropertyProvider

/**
 * Computes the final zoom scale.
 *
 * The snap-back zoom scale is read from [PhotoSlotSizeCalculator.getSnapbackZoomScale] with the
 * given [AnimationPropertyProvider]; [PhotoSlotSizeCalculator.getMaxZoomScale] is then called with
 * that snap-back scale and the same provider. The result is the snap-back scale multiplied by the
 * max zoom scale.
 *
 * @param calculator the slot-size calculator used to derive both scales
 * @param provider the animation property provider required by both calls
 */
class ZoomScaleCalculator(
    private val calculator: PhotoSlotSizeCalculator,
    private val provider: AnimationPropertyProvider,
) : () -> Float {
    override fun invoke(): Float {
        // The snap-back scale is computed first because the max scale is derived from it.
        val snapBackZoomScale: Float =
            calculator.getSnapbackZoomScale(provider)
        // The same provider is passed again, so both scales read one animation state.
        val maxZoomScale: Float =
            calculator.getMaxZoomScale(snapBackZoomScale, provider)
        // The result is the product of both scales, e.g. a snap-back of 1.5 and a max of 2.0 give
        // 3.0.
        return snapBackZoomScale.times(maxZoomScale)
    }
}
