/*
 * Sets the zoom limits for small GIF previews: the maximum and double-tap scales fit the image's
 * base size into the display, and the minimum fits it into half the display. The base size is the
 * final bounding box divided by the final pose scale, falling back to the content size when that
 * quotient is not positive. The rule applies only to GIFs whose larger side is under
 * GIF_LIMIT_THRESHOLD.
 */
package com.oplus.gallery.photo_page.ui.transition

import com.oplus.aiunit.vision.TransitionAnimationCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData
import com.oplus.gallery.photopager.animationcontrol.AnimationPropertyProvider
import kotlin.math.max

// Size rule for small gif images: the zoom scales come from fitting the content size into the display size.
class SmallGifSizeRule : TransitionAnimationCallback {

    /**
     * The providers are lambdas, so each one recomputes from the provider's current box, pose and
     * sizes whenever it is read, not once here.
     */
    override fun applyAnimationProperties(provider: AnimationPropertyProvider) {
        provider.maxZoomScale = GetMaxZoomScale@ {
            val animationControl = provider.animationControl
            // Dividing the box by the pose scale undoes that scale, e.g. a 400-wide box at scaleX
            // 2 gives 200; a zero or negative quotient, as from an empty box, uses the content
            // width instead.
            val currentMaxScale = ImageUtils.scaleImage(
                (provider.finalAabb.width() / animationControl.finalPose.scaleX)
                    .let { if (it > 0f) it else provider.contentSize.width }.toDouble(),
                (provider.finalAabb.height() / animationControl.finalPose.scaleY)
                    .let { if (it > 0f) it else provider.contentSize.height }.toDouble(),
                provider.displaySize.width.toDouble(),
                provider.displaySize.height.toDouble(),
                2
            ).toFloat()
            if (GProperty.DEBUG_PHOTO_GESTURE) {
                GLog.d(TAG, msgBlock = { "[getMaxZoomScale] current maxScale = $currentMaxScale" })
            }
            return@GetMaxZoomScale currentMaxScale
        }
        // Double tap zooms to the same scale as the maximum, computed the same way.
        provider.doubleTapZoomInScale = GetZoomInScale@ {
            val animationControl = provider.animationControl
            val currentMaxScale = ImageUtils.scaleImage(
                (provider.finalAabb.width() / animationControl.finalPose.scaleX)
                    .let { if (it > 0f) it else provider.contentSize.width }.toDouble(),
                (provider.finalAabb.height() / animationControl.finalPose.scaleY)
                    .let { if (it > 0f) it else provider.contentSize.height }.toDouble(),
                provider.displaySize.width.toDouble(),
                provider.displaySize.height.toDouble(),
                2
            ).toFloat()
            return@GetZoomInScale currentMaxScale
        }
        // The same fit against half the display width and height gives the minimum zoom.
        provider.minZoomScale = GetMinZoomScale@ {
            val animationControl = provider.animationControl
            val currentMinZoomScale = ImageUtils.scaleImage(
                (provider.finalAabb.width() / animationControl.finalPose.scaleX)
                    .let { if (it > 0f) it else provider.contentSize.width }.toDouble(),
                (provider.finalAabb.height() / animationControl.finalPose.scaleY)
                    .let { if (it > 0f) it else provider.contentSize.height }.toDouble(),
                provider.displaySize.width.toDouble() / 2.0,
                provider.displaySize.height.toDouble() / 2.0,
                2
            ).toFloat()
            return@GetMinZoomScale currentMinZoomScale
        }
    }

    override fun isPreviewAvailable(transitionPreviewData: TransitionPreviewData): Boolean {
        val mimeType = transitionPreviewData.mimeType
        val width = transitionPreviewData.size.width
        val height = transitionPreviewData.size.height
        // Only an exact image/gif mime type qualifies, and both sides must be under the threshold,
        // e.g. 480x600 fails because 600 is not below 500.
        return mimeType == "image/gif" && max(width, height) < GIF_LIMIT_THRESHOLD
    }

    companion object {
        private const val TAG = "SmallGifSizeRule"
        private const val GIF_LIMIT_THRESHOLD = 500
    }
}
