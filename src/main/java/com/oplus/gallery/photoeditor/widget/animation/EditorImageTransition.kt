/*
 * Animates the destination bound of a clip-bound transition view through a series of rectangles.
 * doTransition turns each empty keyframe into a rectangle fitted from the thumbnail's size inside
 * the constraint rect, then passes the keyframes to a RectAnimator. On every frame the animator
 * pushes the rectangle to the transition view and to the optional viewPosture, and passes the
 * progress factor to animatorFactorUpdate. doInterruptedTransition starts a fresh animation from
 * the animator's current rectangle toward a new target, so a running transition can be redirected
 * without a jump.
 */
package com.oplus.gallery.photoeditor.widget.animation

import android.graphics.Rect
import android.view.animation.PathInterpolator
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.animation.RectAnimator
import com.oplus.gallery.foundation.ui.widget.ClipBoundTransitionView
import com.oplus.gallery.foundation.ui.wrapper.ClipBoundViewPosture
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.ImageUtils

class EditorImageTransition(private val transitionView: ClipBoundTransitionView, private val constraintRect: Rect) :
    EditorTransition<Rect> {
    // 是否正在执行过渡动画
    internal val isTransitioning
        get() = animator.isRunning()

    /**
     * viewPosture and animatorFactorUpdate are read on each frame, so setting them after
     * construction, or mid-animation, takes effect on the next frame.
     */
    private val animator = RectAnimator { rect: Rect, factor: Float ->
        transitionView.setDestinationBound(rect)
        viewPosture?.setDestinationBound(rect)
        animatorFactorUpdate?.invoke(factor)
    }
    /**
     * The setter returns early when the new callback equals the current one.
     */
    var animatorFactorUpdate: ((Float) -> Unit)? = null
        set(value) {
            if (field == value) {
                return
            }
            // 如果外部使用实现了，这里替换成业务自己的回调
            field = value
        }
    var viewPosture: ClipBoundViewPosture? = null

    override fun doTransition(transition: AnimationKeyParams<Rect>, onStart: () -> Unit, onEnd: () -> Unit) {
        // With zero duration, onStart and onEnd run at once and in that order. The animator is not
        // started, so the view's bounds stay as they are.
        if (transition.duration == 0L) {
            // 如果持续时间为0，那么立即通知结束
            onStart()
            onEnd()
            return
        }

        val duration = transition.duration
        val startDelay = transition.startDelay
        val interpolator = transition.interpolator
        val animations = transition.animations
            .map { animation ->
                if (animation.isEmpty) {
                    // 如果动画数据为空，那么使用缩略图大小来计算目标图片矩形
                    val thumbnail = transition.thumbnail
                    // A missing thumbnail gives a size of 0, so getTargetRectBySizeAndLimit falls
                    // back to constraintRect.
                    val width = thumbnail?.intrinsicWidth ?: 0
                    val height = thumbnail?.intrinsicHeight ?: 0
                    getTargetRectBySizeAndLimit(width, height, constraintRect)
                } else {
                    // 否则直接使用转场动画的数组执行动画
                    animation
                }
            }.toTypedArray()

        // The keyframes are rebuilt into new params that carry only timing, interpolator and the
        // resolved rectangles, so the thumbnail does not go to the animator.
        animator.animatePositions(
            AnimationKeyParams(duration = duration, startDelay = startDelay, animations = animations,
                interpolator = interpolator), { onStart() }, { onEnd() })
    }

    override fun doInterruptedTransition(
        duration: Long, startDelay: Long, target: Rect, onStart: () -> Unit, onEnd: () -> Unit) {
        // Starting from the animator's current rectangle lets an interrupted animation continue
        // from where the view is now.
        val startRect = animator.currentRect
        animator.animatePositions(
            AnimationKeyParams(
                duration, startDelay, listOf(startRect, target).toTypedArray(),
                interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)),
            { onStart() }, { onEnd() })
    }

    companion object {
        private const val TAG = "PreviewTransition"

        /**
         * 根据尺寸计算出要执行动画的图片目标矩形，基于目标尺寸缩放后在限制矩形内居中。
         * @param widthIn 目标图片的宽度
         * @param height 目标图片的高度
         * @param limitRect 限制范围的矩形
         * @return 计算好的目标图片矩形，尺寸无效时返回限制矩形
         */
        fun getTargetRectBySizeAndLimit(widthIn: Int, height: Int, limitRect: Rect): Rect =
            if(widthIn <= 0 || height <= 0) {
                // This returns the same Rect instance that was passed in, not a copy.
                limitRect
            } else {
                val srcWidth = widthIn.toFloat()
                val srcHeight = height.toFloat()
                // One scale factor is applied to both dimensions, so the image keeps its aspect
                // ratio.
                val scale = ImageUtils.scaleImage(
                    srcWidth, srcHeight, limitRect.width().toFloat(), limitRect.height().toFloat(), 2)
                val halfWidth = srcWidth * scale / 2
                val halfHeight = srcHeight * scale / 2
                // The scaled size is centred on limitRect and truncated to Int. For example, with
                // limit (0,0,1000,2000) and a scaled size of 1000x500, the result is
                // Rect(0,750,1000,1250).
                val rect = Rect(
                    (limitRect.centerX() - halfWidth).toInt(),
                    (limitRect.centerY() - halfHeight).toInt(),
                    (limitRect.centerX() + halfWidth).toInt(),
                    (limitRect.centerY() + halfHeight).toInt()
                )
                GLog.d(TAG, "[calculationBySizeAndLimit] rect: $rect")
                rect
            }
    }
}
