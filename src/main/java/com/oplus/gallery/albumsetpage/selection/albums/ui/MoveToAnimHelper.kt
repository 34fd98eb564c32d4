/*
 * Flies fromView toward the centre of toView along a quadratic Bezier curve while fading it out,
 * then runs an optional callback. startAnimation reads both views' window positions and builds the
 * curve. It then plays a path-length animator and an alpha animator together in one set, and the
 * update listener receives the PathMeasure, this helper and the start location. scaleAnimatorSet
 * and isStartedScaleAnimation are only read here and are set from outside the class.
 * cancelAnimation stops both sets.
 */
package com.oplus.gallery.albumsetpage.selection.albums.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.view.View
import android.view.animation.PathInterpolator
import com.oplus.aiunit.vision.MultiModeAnimationUpdateListener
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 让fromView沿贝塞尔曲线飞向toView，并在途中淡出
 */
class MoveToAnimHelper(internal val fromView: View, internal val toView: View) {
    private var moveAnimatorSet: AnimatorSet? = null
    internal var scaleAnimatorSet: AnimatorSet? = null
    internal val tempPosition = FloatArray(2)
    internal var isStartedScaleAnimation = false
    fun cancelAnimation() {
        moveAnimatorSet?.cancel()
        scaleAnimatorSet?.cancel()
    }

    fun startAnimation(callback: (() -> Unit)? = null) {
        val startLoc = IntArray(2)
        fromView.getLocationInWindow(startLoc)
        val endLoc = IntArray(2)
        toView.getLocationInWindow(endLoc)
        // The start point is fromView's top-left corner in window coordinates.
        val fromCenterX = startLoc[0].toFloat()
        val fromCenterY = startLoc[1].toFloat()
        // The end point is the top-left corner at which fromView would sit centred over toView.
        // For example, with toView at x 400 and 100 wide and fromView 60 wide, lx = 400+50-30 =
        // 420.
        val lx = endLoc[0] + toView.width / 2 - fromView.width / 2
        val ly = endLoc[1] + toView.height / 2 - fromView.height / 2

        //定义起始点，控制点，终点
        val mStartPoint = floatArrayOf(fromCenterX, fromCenterY)
        // The control x is the midpoint, and the control y is a sixth of the sum of both y values.
        // With start (100, 900) and end (500, 300), the control point is (300, 200), above both
        // ends, so the path arcs upward.
        val mControlPoint = floatArrayOf((mStartPoint[0] + lx) / 2, (mStartPoint[1] + ly) / 6)
        val mEndPoint = floatArrayOf(lx.toFloat(), ly.toFloat())

        //定义贝塞尔路径
        val mPath = Path()
        mPath.moveTo(mStartPoint[0], mStartPoint[1])
        mPath.quadTo(mControlPoint[0], mControlPoint[1], mEndPoint[0], mEndPoint[1])
        val pathMeasure = PathMeasure(mPath, false)
        val pathValueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.length)
        pathValueAnimator.addUpdateListener(
            MultiModeAnimationUpdateListener(
                pathMeasure,
                this, startLoc, callback, 0
            )
        )
        val flyAlpha = ObjectAnimator.ofFloat(fromView, "alpha", 1.0f, 0f)
        flyAlpha.startDelay = 200

        moveAnimatorSet = AnimatorSet()
        moveAnimatorSet?.interpolator = accelerateInterpolator
        // The set's duration and ease-in curve apply to each child, so the path ends at 400 ms
        // while the fade, delayed by 200 ms, ends at 600 ms.
        moveAnimatorSet?.duration = 400
        moveAnimatorSet?.playTogether(pathValueAnimator, flyAlpha)
        moveAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {}

            // Android also calls this after cancel, so cancelAnimation can trigger the callback as
            // well. It is skipped while a scale animation is marked as started.
            override fun onAnimationEnd(p0: Animator) {
                GLog.d(
                    TAG,
                    "startAnimation:onAnimationEnd, isStartedScaleAnimation=$isStartedScaleAnimation"
                )
                if (!isStartedScaleAnimation) {
                    callback?.invoke()
                }
            }

            override fun onAnimationCancel(p0: Animator) {}

            override fun onAnimationRepeat(p0: Animator) {}

        })
        moveAnimatorSet?.start()
    }

    companion object {
        private const val TAG = "MoveToAnimHelper"
        private val accelerateInterpolator = PathInterpolator(0.3f, 0f, 1f, 1f)
        internal val decelerateInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    }
}
