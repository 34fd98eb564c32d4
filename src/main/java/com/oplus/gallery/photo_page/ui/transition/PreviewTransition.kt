/*
 * Animates a preview view's clip bounds between rectangles. doTransition copies key rects into a
 * RectAnimator, first swapping empty ones for an aspect-fit rect inside constraintRect. On each
 * frame, rectProgressListener pushes the current rect into the view as its destination bound,
 * scales the corner radii and asks the thumbnail adapter for a matching source clip rect. It
 * mirrors both bounds into previewPosture. lastTargetRect and interruptDistance are set per
 * transition and read by the listener to end the animation early once it nears the target.
 */
package com.oplus.gallery.photo_page.ui.transition

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.animation.Interpolator
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.animation.RectAnimator
import com.oplus.gallery.foundation.ui.widget.ClipBoundTransitionView
import com.oplus.gallery.foundation.ui.wrapper.ClipBoundViewPosture
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.foundation.util.math.Math2DUtil
import com.oplus.gallery.photo_page.ui.transition.adapter.PhotoTransitionThumbnailAdapter

/**
 * 预览图的转场动画实现, 通过 [RectAnimator] 驱动 [ClipBoundTransitionView] 的裁剪边界变化.
 * @see ClipBoundTransitionView
 * @see ClipBoundViewPosture
 * @see RectAnimator
 */
class PreviewTransition(val preview: ClipBoundTransitionView):PhotoPageTransition<Rect>{

    /**
     * Read on every animation frame; only FADE changes the image alpha.
     */
    @Volatile
    var animateStyle = AnimateStyle.NONE

    /**
     * startProgress and endProgress remap the animator's 0..1 fraction into a sub-range. For
     * example, start 0.5, end 1 and fraction 0.4 give 0.5 + 0.4 * 0.5 = 0.7.
     */
    var startProgress = 0f

    var endProgress = 1f

    /**
     * Last key rect of the running animation, used as the reference point for the interrupt check.
     */
    private val lastTargetRect = Rect()

    /**
     * Centre distance in pixels below which the animation is finished early; 0 or less turns the
     * check off.
     */
    private var interruptDistance = 0

    private var thumbnailCornerRadiusX = 0f

    private var thumbnailCornerRadiusY = 0f

    /**
     * Alpha the drawable had when it was assigned; it caps the fade, and null falls back to 255.
     */
    private var previewAlpha: Int? = null

    var previewThumbnail: Drawable?
        get() = preview.drawable
        set(value) {
            previewAlpha = value?.alpha
            preview.setImageDrawable(value)
            value?.let {
                // The content size only reaches a posture that is already set, so previewPosture
                // should be assigned before the thumbnail.
                previewPosture?.contentSize = Size(it.intrinsicWidth, it.intrinsicHeight)
            }
        }

    var previewPosture: ClipBoundViewPosture? = null

    private val rectProgressListener: (Rect, Float) -> Unit = listener@{ currentRect, progressFraction ->
        val scaleProgress = progressFraction * (endProgress - startProgress) + startProgress
        when (animateStyle) {
            AnimateStyle.FADE -> {
                val maxAlpha = previewAlpha ?: 255
                // A scaleProgress of 0.7 gives 178, which is then limited by the captured alpha,
                // so a drawable alpha of 128 yields 128.
                preview.imageAlpha = (scaleProgress * 255)
                        .toInt()
                        .coerceAtMost(maxAlpha)
            }

            else -> {}
        }

        preview.setDestinationBound(currentRect)
        // The radii grow with the raw fraction rather than scaleProgress: zero at the start, the
        // full thumbnail radius at 1.
        preview.setDestinationCornerRadiusX(thumbnailCornerRadiusX * progressFraction)
        preview.setDestinationCornerRadiusY(thumbnailCornerRadiusY * progressFraction)
        // With no drawable the source bound becomes an empty Rect.
        val sourceRect = previewThumbnail?.let {
            transitionThumbnailAdapter.getThumbnailClipRect(it, currentRect.width(), currentRect.height(), scaleProgress)
        } ?: Rect()
        preview.setSourceBound(sourceRect)

        previewPosture?.destinationBound?.set(currentRect)
        previewPosture?.sourceBound?.set(sourceRect)

        // 中断检测:
        //    当前矩形与目标矩形中心距离小于阈值(大于0表示需要进行中断检测)且进度小于1.0f, 则结束当前动画
        if (interruptDistance <= 0 || progressFraction >= 1f) return@listener
        if (Math2DUtil.distance(currentRect.exactCenterX(), currentRect.exactCenterY(), lastTargetRect.exactCenterX(), lastTargetRect.exactCenterY()) < interruptDistance) {
            rectAnimator.finishAnimation()
            GLog.d("PreviewTransition", "[onRectProgressChanged] interrupt animation")
        }
    }

    /**
     * Uses the same remapping as the frame listener, so it matches the scaleProgress of the latest
     * frame.
     */
    val currentProgress: Float
        get() {
            return startProgress + (endProgress - startProgress) * rectAnimator.getCurrentProgressFraction()
        }

    /**
     * This property must stay below rectProgressListener, because property initializers run in
     * declaration order.
     */
    private val rectAnimator: RectAnimator = RectAnimator(rectProgressListener)

    override fun doTransition(
        transition: AnimationKeyParams<Rect>,
        onStart: () -> Unit,
        onEnd: () -> Unit,
        onCancel: () -> Unit,
        onUpdate: () -> Unit
    ) {
        val animations = transition.animations
        // With zero duration or no key rects, both callbacks run at once and no stored state
        // changes.
        if (transition.duration == 0L || animations.isEmpty()) {
            onStart()
            onEnd()
            return
        }

        thumbnailCornerRadiusX = transition.thumbnailCornerRadiusX
        thumbnailCornerRadiusY = transition.thumbnailCornerRadiusY
        lastTargetRect.set(animations.last())
        interruptDistance = transition.interruptDistance

        // A key rect is replaced only when it is empty and constraintRect is not. The replacement
        // fits the current drawable's intrinsic size into the constraint.
        rectAnimator.animatePositions(
            transition = AnimationKeyParams(
                duration = transition.duration,
                startDelay = transition.startDelay,
                animations = animations.map { rect ->
                    rect.takeUnless { rect.isEmpty && !constraintRect.isEmpty }
                        ?: getTargetRectBySizeAndLimit(
                            width = preview.drawable.intrinsicWidth,
                            height = preview.drawable.intrinsicHeight,
                            limitRect = constraintRect,
                        )
                }.toTypedArray(),
                interpolator = transition.interpolator,
                interruptDistance = transition.interruptDistance
            ),
            onStart = { onStart() },
            onEnd = { onEnd() },
            onCancel = { onCancel() },
            onUpdate = { onUpdate() }
        )
    }

    override fun doInterruptedTransition(
        duration: Long,
        startDelay: Long,
        interpolator: Interpolator?,
        target: Rect,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        // Restarts from the animator's current rect toward the new target, keeping the interrupt
        // distance and corner radii of the last doTransition.
        lastTargetRect.set(target)
        rectAnimator.animatePositions(
            transition = AnimationKeyParams(
                duration = duration,
                startDelay = startDelay,
                animations = arrayOf(rectAnimator.currentRect, target),
                interpolator = interpolator,
            ),
            onStart = { onStart() },
            onEnd = { onEnd() },
        )
    }

    override fun doCancelTransition() {
        rectAnimator.cancelAnimate()
    }

    /**
     * Supplies the source clip rect for each frame; it can be replaced to change how the thumbnail
     * is cropped.
     */
    var transitionThumbnailAdapter:IPhotoTransitionThumbnailAdapter = PhotoTransitionThumbnailAdapter()

    /**
     * While empty, empty key rects are passed to the animator unchanged.
     */
    var constraintRect = Rect()

    companion object {
        /**
         * 根据图片的宽高与边缘矩形的约束进行计算应当使用的矩形
         * @param width 图片宽度
         * @param height 图片高度
         * @param limitRect 边缘的矩形范围
         * @return [Rect] : 图片按照长宽比缩放到边缘范围中心的矩形; 宽或高不大于0时返回 [limitRect]
         */
        fun getTargetRectBySizeAndLimit(
            width: Int,
            height: Int,
            limitRect: Rect
        ): Rect {
            // 1. 特殊情况处理, 返回Rect为默认的约束范围
            val imageSize = Size(width, height)
            // Returns the same limitRect instance, not a copy.
            if (imageSize.width <= 0 || imageSize.height <= 0) return limitRect
            // 2. 计算约束范围内的缩放比例
            val scale = ImageUtils.scaleImage(
                imageSize.width.toFloat(),
                imageSize.height.toFloat(),
                limitRect.width().toFloat(),
                limitRect.height().toFloat(),
                2
            )
            // 3. 根据中心点与缩放倍数进行矩形计算
            val scaleWidth = imageSize.width.toFloat() * scale / 2f
            // Half extents around the limit's centre. For an image of 400x200, a limit of
            // (0,0,1000,1000) and a returned scale of 2.5, the halves are 500 and 250, giving
            // Rect(0,250,1000,750).
            val scaleHeight = imageSize.height.toFloat() * scale / 2f
            return Rect(
                (limitRect.centerX() - scaleWidth).toInt(),
                (limitRect.centerY() - scaleHeight).toInt(),
                (limitRect.centerX() + scaleWidth).toInt(),
                (limitRect.centerY() + scaleHeight).toInt()
            ).apply {
                GLog.d("PreviewTransition", "[calculationBySizeAndLimit] rect: $this")
            }
        }
    }

}
