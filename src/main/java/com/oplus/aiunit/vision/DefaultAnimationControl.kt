/*
 * An AnimationControl that does nothing: every command method has an empty body, snapback returns
 * false and isAnimating stays false. Each scale, distance and threshold getter starts as a shared
 * object that returns zero. The log tag provider returns a blank string and the scroller parameter
 * provider returns null. Callers can reassign the damping and over-scroll flags and every onGet
 * provider except onGetAnimationScrollerParameter. The poses, update callbacks and isAnimating are
 * fixed when the object is built.
 */
package com.oplus.aiunit.vision

import android.view.animation.Interpolator
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.AnimationPose
import com.oplus.gallery.photopager.animationcontrol.AnimationScrollerParameter
import com.oplus.gallery.photopager.animationcontrol.AnimationUpdateCallbacks
import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.Pose

internal class DefaultAnimationControl : AnimationControl {
    override fun forceFinish() {}

    override fun forceFinishTranslate() {}

    override fun forceFinishScale() {}

    override fun forceFinishRotate() {}

    override fun reset() {}

    /**
     * Each instance gets its own callbacks holder, and nothing in this class invokes it.
     */
    override val animationUpdateCallback: AnimationUpdateCallbacks = AnimationUpdateCallbacks()

    /**
     * currentPose, finalPose and snapbackPose each take a Pose.obtain() value once, at
     * construction. No method here ever updates them, because none of them moves the content.
     */
    override val currentPose: AnimationPose = Pose.obtain()

    override val finalPose: AnimationPose = Pose.obtain()

    override var onGetLogTag: () -> String = EmptyLogTagProvider

    /**
     * Each zoom, fling, over-scroll and threshold getter below starts as a zero-returning object;
     * assign a new lambda to supply real limits.
     */
    override var onGetMaxZoomScale: () -> Float = ZeroMaxZoomScaleProvider

    override var onGetDoubleTapZoomInScale: () -> Float = ZeroDoubleTapZoomInScaleProvider

    override var onGetMinZoomScale: () -> Float = ZeroMinZoomScaleProvider

    override var onGetOverZoomInScale: () -> Float = ZeroOverZoomInScaleProvider

    override var onGetOverZoomOutScale: () -> Float = ZeroOverZoomOutScaleProvider

    override var onGetOverFlingDistanceX: () -> Float = ZeroOverFlingDistanceXProvider

    override var onGetOverFlingDistanceY: () -> Float = ZeroOverFlingDistanceYProvider

    override var onGetOverScrollDistance: () -> Float = ZeroOverScrollDistanceProvider

    override var onGetMinRotationThreshold: () -> Float = ZeroMinRotationThresholdProvider

    override var onGetMinScaleThreshold: () -> Float = ZeroMinScaleThresholdProvider

    /**
     * This one is declared val, so unlike the other providers it yields null for the whole life of
     * the instance.
     */
    override val onGetAnimationScrollerParameter: () -> AnimationScrollerParameter? = NullScrollerParameterProvider

    /**
     * All damping and over-scroll edge flags start disabled, and nothing in this class reads them.
     */
    override var isScrollDampingEnabled: Boolean = false

    override var isScaleDampingEnabled: Boolean = false

    override var isOverScrollLeftEnabled: Boolean = false

    override var isOverScrollRightEnabled: Boolean = false

    override var isOverScrollTopEnabled: Boolean = false

    override var isOverScrollBottomEnabled: Boolean = false

    /**
     * This callback is never called here, because no method in this class produces frames.
     */
    override var onFrameUpdated: (AnimationControl) -> Unit = DefaultFrameUpdatedCallback

    override fun setConstraintArea(left: Int, top: Int, right: Int, bottom: Int) {}

    override fun setContentSize(width: Int, height: Int) {}

    override val snapbackPose: AnimationPose = Pose.obtain()

    override fun scrollTo(x: Float, y: Float) {}

    override fun scroll(distanceX: Float, distanceY: Float) {}

    override fun scroll(
        distanceX: Float,
        distanceY: Float,
        unconsumedDistanceCallback: (unconsumedScrollX: Float, unconsumedScrollY: Float) -> Unit,
    ) {}

    override fun abortTranslateAnimation() {}

    /**
     * Returns false without touching any pose.
     */
    override fun snapback(): Boolean = false

    override fun fling(velocityX: Float, velocityY: Float, interpolator: Interpolator?) {}

    override fun scaleTo(scaleX: Float, scaleY: Float, focusX: Float, focusY: Float) {}

    override fun scale(scaleX: Float, scaleY: Float, focusX: Float, focusY: Float) {}

    override fun zoomIn(focusX: Float, focusY: Float) {}

    override fun zoomOut(focusX: Float, focusY: Float) {}

    override fun abortScaleAnimation() {}

    override fun rotateTo(angle: Float, focusX: Float, focusY: Float) {}

    override fun rotate(angleDelta: Float, focusX: Float, focusY: Float) {}

    override fun abortRotateAnimation() {}

    /**
     * Fixed at false, which matches that no call here starts an animation.
     */
    override val isAnimating: Boolean = false

    override fun abortAnimation() {}
}
