/*
 * One ValueAnimator update listener serves four animations, and its untyped constructor arguments
 * are cast per frame according to mode. Because these casts are unchecked, the caller must pass
 * the argument types that the chosen mode expects. Mode 0 moves fromView along a path and may
 * start a single scale pulse on toView. Modes 1 and 2 interpolate a clip RectF from origin toward
 * destination and push it to a clip frame view. Any other mode forwards the animated value and two
 * padding lists to the controller's interpolatePadding.
 */
package com.oplus.aiunit.vision

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.oplus.gallery.albumsetpage.selection.albums.ui.MoveToAnimHelper
import com.oplus.gallery.albumsetpage.selection.albums.ui.ScaleEndAnimatorListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection
import com.oplus.gallery.pictureeditorpage.app.watermark.EditorWatermarkUIController
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Shared update listener; [mode] selects the animation: 0 moves a view along a path,
 * 1 and 2 animate a watermark clip rect, any other value interpolates the video editor padding.
 */
internal class MultiModeAnimationUpdateListener(
    private val target: Any?,
    private val origin: Any?,
    private val destination: Any?,
    private val callback: Any?,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Runs on every animation frame and reads the animator's animatedValue as a Float in every
     * branch.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> {
                val pathMeasure = target as PathMeasure
                val moveToAnimHelper = origin as MoveToAnimHelper
                val startPosition = destination as IntArray
                val endListener = callback as () -> Unit
                val animatorValue = animator.animatedValue as Float
                // The animated value is used as a distance along the path, in the same units as
                // pathMeasure.length, not as a 0 to 1 fraction. The path point at that distance is
                // written into tempPosition.
                pathMeasure.getPosTan(animatorValue, moveToAnimHelper.tempPosition, null)
                // Translation is the offset from startPosition, so startPosition must be in the
                // same coordinates as the path. For example, path point (300, 500) with start
                // (100, 400) gives a translation of (200, 100).
                moveToAnimHelper.fromView.translationX = (moveToAnimHelper.tempPosition[0] - startPosition[0])
                moveToAnimHelper.fromView.translationY = (moveToAnimHelper.tempPosition[1] - startPosition[1])
                // The overlap test only starts after 70% of the path has been covered. For
                // example, with a path length of 1000 it begins once the distance passes 700.
                if (animatorValue > pathMeasure.length * 0.7) {
                    val fromViewRect = Rect()
                    val toViewRect = Rect()
                    moveToAnimHelper.toView.getGlobalVisibleRect(toViewRect)
                    moveToAnimHelper.fromView.getGlobalVisibleRect(fromViewRect)
                    // Global visible rects put both views in screen coordinates, so views with
                    // different parents can still be compared.
                    val overlapped = Rect.intersects(fromViewRect, toViewRect)
                    // The flag makes the pulse start only once per helper, even though later
                    // frames keep reporting an overlap.
                    if (overlapped && !moveToAnimHelper.isStartedScaleAnimation) {
                        moveToAnimHelper.isStartedScaleAnimation = true
                        val objectAnimator1 = ObjectAnimator.ofFloat(
                            moveToAnimHelper.toView,
                            "scaleX",
                            1.0f,
                            1.08f
                        )
                        val objectAnimator2 = ObjectAnimator.ofFloat(
                            moveToAnimHelper.toView,
                            "scaleY",
                            1.0f,
                            1.08f
                        )
                        val objectAnimator3 = ObjectAnimator.ofFloat(
                            moveToAnimHelper.toView,
                            "scaleX",
                            1.08f,
                            1.0f
                        )
                        val objectAnimator4 = ObjectAnimator.ofFloat(
                            moveToAnimHelper.toView,
                            "scaleY",
                            1.08f,
                            1.0f
                        )
                        // set1 grows toView to 1.08 on both axes together, and set2 shrinks it
                        // back to 1.0. The outer set plays them one after the other.
                        val set1 = AnimatorSet()
                        set1.playTogether(objectAnimator1, objectAnimator2)
                        val set2 = AnimatorSet()
                        set2.playTogether(objectAnimator3, objectAnimator4)
                        moveToAnimHelper.scaleAnimatorSet = (AnimatorSet().apply {
                            // AnimatorSet applies this duration to each child, so the grow and the
                            // shrink each take 200 ms.
                            duration = 200
                            playSequentially(set1, set2)
                            interpolator = MoveToAnimHelper.decelerateInterpolator
                            // endListener is handed to an animator only here. If the views never
                            // overlap after the 70% mark, this branch never passes it on.
                            addListener(ScaleEndAnimatorListener(endListener))
                            start()
                        })
                    }
                }
            }

            1 -> {
                val rectFNow = target as RectF
                val rectFFrom = origin as RectF
                val rectFTo = destination as RectF
                val watermarkSection = callback as WatermarkSection
                val animatorValue = animator.animatedValue as Float
                // The rect is reset to the origin on each frame, so offsets are measured from the
                // start and never pile up across frames.
                rectFNow.set(rectFFrom)
                // Left and right move by the same amount in opposite directions, so the rect
                // shrinks or grows evenly about its centre, and the destination's right edge is
                // never read. For example, left 0, right 100, target left 20 and value 0.5 give
                // changedX 10, so the rect becomes left 10 and right 90.
                val changedX = Math.abs(rectFTo.left - rectFFrom.left) * animatorValue
                if (rectFTo.left > rectFFrom.left) {
                    rectFNow.left = rectFFrom.left + changedX
                    rectFNow.right = rectFFrom.right - changedX
                } else {
                    rectFNow.left = rectFFrom.left - changedX
                    rectFNow.right = rectFFrom.right + changedX
                }
                // When the rect shrinks vertically, the offset is rounded up to a whole pixel; for
                // example, 2.3 trims 3 from both top and bottom. When it grows, the offset is
                // applied unrounded.
                val changedY = Math.abs(rectFFrom.top - rectFTo.top) * animatorValue
                if (rectFTo.top < rectFFrom.top) {
                    rectFNow.top = rectFFrom.top - changedY
                    rectFNow.bottom = rectFFrom.bottom + changedY
                } else {
                    rectFNow.top = rectFFrom.top + Math.ceil(changedY.toDouble()).toFloat()
                    rectFNow.bottom = rectFFrom.bottom - Math.ceil(changedY.toDouble()).toFloat()
                }
                // If clipFrameView is null, the frame is computed but not applied.
                watermarkSection.clipFrameView?.updateClipRect(rectFNow)
            }

            // Uses the same centred interpolation and rounding as mode 1, but the origin,
            // destination and clip frame view come from an EditorWatermarkUIController.
            2 -> {
                val clipRect = target as RectF
                val startRectF = origin as RectF
                val endRectF = destination as RectF
                val watermarkUIController = callback as EditorWatermarkUIController
                val value = animator.animatedValue as Float
                clipRect.set(startRectF)
                val offsetX = abs(endRectF.left - startRectF.left) * value
                if (endRectF.left > startRectF.left) {
                    clipRect.left = startRectF.left + offsetX
                    clipRect.right = startRectF.right - offsetX
                } else {
                    clipRect.left = startRectF.left - offsetX
                    clipRect.right = startRectF.right + offsetX
                }
                val offsetY = abs(startRectF.top - endRectF.top) * value
                if (endRectF.top < startRectF.top) {
                    clipRect.top = startRectF.top - offsetY
                    clipRect.bottom = startRectF.bottom + offsetY
                } else {
                    clipRect.top = startRectF.top + ceil(offsetY.toDouble()).toFloat()
                    clipRect.bottom = startRectF.bottom - ceil(offsetY.toDouble()).toFloat()
                }
                watermarkUIController.clipFrameView.updateClipRect(clipRect)
            }

            else -> {
                // Any other mode lands here: target is the controller, origin the view,
                // destination and callback the origin and end padding lists.
                val videoEditorBaseUIController = target as EditorBaseUIController
                val view = origin as View
                val list1 = destination as List<Int>
                val list2 = callback as List<Int>
                // The value is cast as Float?, so a null value logs a warning and skips the frame
                // instead of throwing.
                val doubleValue = animator.animatedValue as Float?
                if (doubleValue == null) {
                    GLog.w("EditorBaseUIController", "getVideoEditorViewAnimator.onAnimationUpdate value is null")
                    return
                }
                videoEditorBaseUIController.interpolatePadding(
                    view,
                    doubleValue,
                    list1,
                    list2
                )
            }
        }
    }
}
