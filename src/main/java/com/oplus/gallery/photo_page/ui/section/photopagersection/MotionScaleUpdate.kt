/*
 * Applies one step of slide-gesture feedback. It takes the current scale as the mix of the
 * snapback pose's x and y scales and stores it on the slide callback, then scales it by
 * scaleDelta. It scrolls by the axis distances, scales about the end event's point, animates to
 * offsetDelta, and records whether the page may be finished.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.view.MotionEvent
import com.oplus.gallery.photopager.PhotoMotionCallback
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.mix

/**
 * 手势滑动后的缩放更新 lambda。[PhotoPagerSection.SlideGestureCallback]。
 */
private class MotionScaleUpdate(
    val animControl: AnimationControl,
    val slideCallback: PhotoPagerSection.PhotoSlotMotionCallback,
    val axisDistance: PhotoMotionCallback.AxisDistance,
    val eventEnd: MotionEvent,
) : Function2<Float, Float, Unit> {
    override fun invoke(scaleDelta: Float, offsetDelta: Float) {
        slideCallback.currentSlideDownScale = with(animControl) {
            mix(snapbackPose.scaleX, snapbackPose.scaleY)
        }
        // The result is applied equally to both axes, so a current scale of 0.8 with scaleDelta
        // 0.9 gives toScale 0.72.
        val toScale = slideCallback.currentSlideDownScale * scaleDelta
        with(slideCallback) {
            animControl.scroll(axisDistance.distanceX, axisDistance.unconsumedDistanceY)
            animControl.scaleTo(toScale, toScale, eventEnd.x, eventEnd.y)
            animateTo(offsetDelta, 0L)
            // With a cancel distance of 100, a distanceY of -50 allows finishing, while -120 does
            // not.
            canFinishPage = axisDistance.distanceY > -interactiveParams.cancelSlideDistance
        }
    }
}
