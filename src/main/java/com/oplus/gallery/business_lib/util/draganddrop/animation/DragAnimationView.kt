/*
 * Renders a drag shadow as a stack of rounded photo layers with a count badge, animating each
 * photo from its on-screen source rect to a stacked slot around a given centre point.
 * updatePosition must run first: it loads the bitmaps, builds one PhotoRectAnimator per source and
 * sizes the badge. Callers then drive the animation through progress, which passes one value to
 * every layer animator and to the CountBadgeAnimator. onDraw reads their current rects, radii and
 * alphas. updateTogetherMovePosition retargets the stack mid-animation by storing the current
 * rects and the progress reached, and resetTogetherMoveProgress clears that stored state.
 */
package com.oplus.gallery.business_lib.util.draganddrop.animation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.math.MathUtils
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.business_lib.timeline.animation.RectAnimator
import com.oplus.gallery.business_lib.util.draganddrop.DragData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.draganddrop.R
import com.oplus.gallery.framework.abilities.draganddrop.shadowbuilder.LayersShadowBuilder

/**
 * The drag data, the container side length and the stack spacing are fixed at construction, and
 * they set the layer count and the slot geometry for the life of the view.
 */
@SuppressLint("SuspiciousIndentation")
class DragAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val dragData: DragData,
    private val containerSize: Int,
    private val stackSpacing: Int
) : View(context, attrs, defStyleAttr) {
    private val bitmaps: MutableList<Bitmap> = mutableListOf()
    private val animators = mutableListOf<PhotoRectAnimator>()
    private var countAnimator = CountBadgeAnimator()

    private val bitmapPaint = Paint()
    private val countBackgroundPaint = Paint()
    private val layerBackgroundPaint = Paint()

    private var countTextPaint = Paint(countBackgroundPaint)

    private var strokePaint = Paint(countBackgroundPaint)

    private val drawRect: RectF = RectF()
    private val cropRect: Rect = Rect()

    /**
     * A value of -1 means no mid-animation retarget is active. Otherwise it holds the progress at
     * which updateTogetherMovePosition was last called.
     */
    private var togetherProgress: Float = -1f

    /**
     * Only this many bitmaps get their own stacked slot. Any further bitmaps share slot 0.
     */
    private val layerCount = dragData.bitmapList.size

    private var countBadgeOffset = 0

    private var countBadgeRadius: Float = 0f
    private var countBadgeWidth = 0

    private var countBadgeHeight = 0

    private var countTextBaseline: Float = 0f

    private var countTextSize: Float = 0f

    private var countBadgePadding = 0

    private var oneNumberWidth = 0
    private var multiNumberWidth = 0

    private var dropFirstFrameCallback: (() -> Unit)? = null

    init {
        // Turning off force dark keeps the system from recolouring the shadow in dark theme.
        if (ApiLevelUtil.isAtLeastAndroidQ()) {
            isForceDarkAllowed = false
        }
        countBackgroundPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color =
                resources.getColor(R.color.common_drag_shadow_count_bg_color, null)
        }

        layerBackgroundPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color =
                resources.getColor(R.color.common_drag_shadow_count_bg_color, null)
        }

        bitmapPaint.apply {
            // With SRC_IN, the bitmap keeps only the pixels inside the rounded rect drawn just
            // before it in the same layer, which gives it rounded corners.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }

        countBadgeOffset = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_offset)
        countBadgeHeight = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_height)
        countBadgeOffset = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_offset)
        countBadgeRadius = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_fillet_radius)
            .toFloat()
        countBadgePadding =
            resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_base_padding)
        multiNumberWidth =
            resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_base_multi_number_one_width)
        oneNumberWidth =
            resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_bg_base_one_number_width)

        // Copying countBackgroundPaint brings over anti-aliasing and fill style before the text
        // settings are applied.
        countTextPaint = Paint(countBackgroundPaint)

        countTextSize = resources.getDimensionPixelSize(R.dimen.common_drag_shadow_count_text_size)
            .toFloat()
        countTextPaint.apply {
            textSize = countTextSize
            color = Color.WHITE
            typeface = TypefaceUtil.SANS_SERIF_MEDIUM
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        countTextPaint.fontMetrics.let {
            // This is the baseline offset from the badge top that centres the glyphs vertically.
            // For example, with top -30, bottom 8 and badge height 40, it is 19 - 8 + 20 = 31. It
            // is computed once at the unscaled text size.
            countTextBaseline = (it.bottom - it.top) / 2 - it.bottom + (countBadgeHeight / 2)
        }

        strokePaint = Paint(countBackgroundPaint)
        strokePaint.apply {
            color = resources.getColor(R.color.common_drag_layer_stroke, null)
            strokeWidth =
                resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_shadow_stroke).toFloat()
            style = Paint.Style.STROKE
        }
    }


    /**
     * Returns a fixed string that serves as the log tag in onDraw and updateTogetherMovePosition.
     */
    override fun getTag(): String{
        return "DragAnimationView"
    }

    private fun drawLayer(canvas: Canvas, index: Int) {
        // If the source rect has zero width or height, there is nothing to fly from. The layer is
        // then drawn at its end slot and fades in through fadeAlpha instead of moving.
        val hasSize = hasSize(animators[index].startRect)
        val currentRect: RectF = if (hasSize) {
            animators[index].currentRect
        } else {
            animators[index].endRect
        }
        drawRect.set(
            currentRect.left,
            currentRect.top,
            currentRect.right,
            currentRect.bottom
        )
        val alpha = if (hasSize) {
            (animators[index].alpha * 255).toInt()
        } else {
            (animators[index].fadeAlpha * 255).toInt()
        }
        bitmapPaint.alpha = alpha
        // The offscreen layer limits the SRC_IN compositing to this one photo, so layers beneath
        // it are not masked.
        val saveToCount = canvas.saveLayer(drawRect, null)
        canvas.drawRoundRect(
            drawRect,
            animators[index].currentRadius,
            animators[index].currentRadius,
            layerBackgroundPaint
        )
        canvas.drawBitmap(
            bitmaps[index],
            LayersShadowBuilder.getCropRect(
                bitmaps[index],
                drawRect,
                cropRect
            ),
            drawRect,
            bitmapPaint
        )
        canvas.restoreToCount(saveToCount)
    }

    private fun drawCountBadge(canvas: Canvas) {
        // The badge appears only for multi-item drags. It is anchored past the top-right corner of
        // the topmost stacked layer by countBadgeOffset.
        if (dragData.pathList.size > 1) {
            val rect = animators[layerCount - 1].currentRect
            val right = rect.right + countBadgeOffset
            val top = rect.top - countBadgeOffset
            // Width grows leftward from the fixed right edge and height grows downward from the
            // fixed top, so the badge scales out of that corner.
            drawRect.set(
                right - countBadgeWidth * countAnimator.badgeScale,
                top,
                right,
                top + countBadgeHeight * countAnimator.badgeScale
            )
            countBackgroundPaint.alpha = (countAnimator.badgeAlpha * 255).toInt()
            strokePaint.alpha = (countAnimator.badgeAlpha * 255).toInt()
            // Single-digit counts draw as an ellipse filling the badge rect. Longer counts draw as
            // a rounded rect.
            if (dragData.pathList.size < 10) {
                canvas.drawArc(
                    drawRect, 0f, 360f, /* useCenter= */false, countBackgroundPaint
                )
                canvas.drawArc(
                    drawRect, 0f, 360f, /* useCenter= */false, strokePaint
                )
            } else {
                canvas.drawRoundRect(
                    drawRect, countBadgeRadius, countBadgeRadius, countBackgroundPaint
                )
                canvas.drawRoundRect(
                    drawRect, countBadgeRadius, countBadgeRadius, strokePaint
                )
            }

            // The text is horizontally centred on the unscaled badge width, while its size follows
            // badgeScale.
            countTextPaint.textSize = countTextSize * countAnimator.badgeScale
            canvas.drawText(
                dragData.pathList.size.toString(),
                right - countBadgeWidth.toFloat() / 2,
                top + countTextBaseline,
                countTextPaint
            )
        }
    }


    private fun computeLayerRects(centerX: Float, centerY: Float): ArrayList<RectF> {
        val paddingBetween =
            resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_padding)
        val systemYPadding =
            resources.getDimensionPixelSize(R.dimen.common_drag_shadow_system_y_padding)
        val newRects = ArrayList<RectF>()
        for (i in 0 until layerCount) {
            val size: Float = LayersShadowBuilder.getPhotoWidth(
                i,
                layerCount,
                containerSize
            )
            val gap: Int = LayersShadowBuilder.getPhotoYOffsetDiff(
                i,
                layerCount,
                stackSpacing
            ).toInt()
            // Lower indices sit further down: each step below the top index adds paddingBetween.
            // For example, with 3 layers and a padding of 4, layer 0 gets 8 + gap - systemYPadding
            // and layer 2 gets gap - systemYPadding.
            val layerOffset = paddingBetween * (layerCount - 1 - i) + gap - systemYPadding

            // Each slot is a square of side size, centred horizontally on centerX.
            val left = centerX - size / 2f
            val top = centerY - containerSize / 2f + layerOffset
            val right = left + size
            val bottom = top + size

            newRects.add(RectF(left, top, right, bottom))
        }

        return newRects
    }

    private fun hasSize(rect: RectF): Boolean {
        return rect.width() != 0f && rect.height() != 0f
    }


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // These counters record how far drawing got, so the failure log can show which pass threw.
        var drawerLayerCount = 0
        var drawerBitmapLayerCount = 0
        val runCatching = kotlin.runCatching {
            super.onDraw(canvas)
            // bitmaps beyond the stacked layers are drawn first
            for (i in layerCount until bitmaps.size) {
                drawerBitmapLayerCount += 1
                drawLayer(
                    canvas,
                    i
                )
            }
            // Stacked layers are drawn after the overflow bitmaps and in index order, so higher
            // indices end up on top. The badge is drawn last, above all of them.
            for (i in 0 until layerCount) {
                drawerLayerCount += 1
                drawLayer(
                    canvas,
                    i
                )
            }
            drawCountBadge(canvas)
            // The callback fires once, after the first frame that completes without throwing, and
            // is then cleared.
            dropFirstFrameCallback?.invoke()
            dropFirstFrameCallback = null
        }
            .onFailure {
                GLog.e(
                    tag,
                    "onDraw drawerLayerCount:$drawerLayerCount layerCount:$layerCount drawerBitmapLayerCount:$drawerBitmapLayerCount bitmapList.size:${bitmaps.size} error!",
                    it
                )
            }
    }

    fun resetTogetherMoveProgress() {
        togetherProgress = -1f
        for (i in animators.indices) {
            // Emptying previousRect makes onUpdate go back to interpolating from startRect.
            animators[i].previousRect.set(0f, 0f, 0f, 0f)
        }
    }

    fun setDropFirstFrameCallback(callback: (() -> Unit)) {
        dropFirstFrameCallback = callback
    }

    /**
     * Moves a layer's centre with the move interpolator and its size with the ease interpolator.
     * Each call writes the results into currentRect, radius, scale and the two alphas.
     */
    inner class PhotoRectAnimator : RectAnimator() {
        var fadeAlpha = 1f
        val previousRect = RectF()

        override fun onUpdate(process: Float) {
            val startRectWidth: Float
            val startRectHeight: Float
            val endRectWidth = endRect.width()
            val endRectHeight = endRect.height()
            val currentPreviousWidth: Float
            val currentPreviousHeight: Float
            // A non-empty previousRect means a retarget happened. Movement then continues from
            // that stored rect toward the new endRect over the remaining progress.
            if (hasSize(previousRect)) {
                val currentPrevious_centerX = previousRect.left + previousRect.width() / 2
                val currentPrevious_centerY = previousRect.top + previousRect.height() / 2
                val dest_centerX = endRect.left + endRect.width() / 2
                val dest_centerY = endRect.top + endRect.height() / 2
                currentPreviousWidth = previousRect.width()
                currentPreviousHeight = previousRect.height()

                val currentProcess = smoothLerp(
                    currentPrevious_centerX,
                    dest_centerX,
                    moveEaseInterpolator.getInterpolation(process),
                    moveEaseInterpolator.getInterpolation(
                        togetherProgress
                    )
                )
                startRectHeight = smoothLerp(
                    currentPrevious_centerY,
                    dest_centerY,
                    moveEaseInterpolator.getInterpolation(process),
                    moveEaseInterpolator.getInterpolation(
                        togetherProgress
                    )
                )
                // Despite their names, startRectWidth and startRectHeight hold the current centre
                // X and Y.
                startRectWidth = currentProcess
            } else {
                val startRect_centerX = startRect.left + startRect.width() / 2
                val startRect_centerY = startRect.top + startRect.height() / 2
                val dest_centerX = endRect.left + endRect.width() / 2
                val dest_centerY = endRect.top + endRect.height() / 2
                currentPreviousWidth = startRect.width()
                currentPreviousHeight = startRect.height()
                startRectWidth = computeF(
                    startRect_centerX,
                    dest_centerX,
                    moveEaseInterpolator.getInterpolation(process)
                )
                startRectHeight = computeF(
                    startRect_centerY,
                    dest_centerY,
                    moveEaseInterpolator.getInterpolation(process)
                )
            }

            val w = computeF(
                currentPreviousWidth,
                endRectWidth,
                easeInterpolator.getInterpolation(process)
            )
            val h = computeF(
                currentPreviousHeight,
                endRectHeight,
                easeInterpolator.getInterpolation(process)
            )
            currentRect.apply {
                left = startRectWidth - w / 2
                top = startRectHeight - h / 2
                right = startRectWidth + w / 2
                bottom = startRectHeight + h / 2
            }

            // The floor of 1 keeps the division finite when the source rect is empty.
            scaleX = w / startRect.width().coerceAtLeast(1f)
            scaleY = h / startRect.height().coerceAtLeast(1f)

            currentRadius = computeF(startRadius, endRadius, process)

            // This rises from 0.4 to 0.85, reaching its peak once the interpolated value hits
            // 1/2.25. For example, at 0.2 the result is 0.4 + 0.45 × 0.45 = 0.6025.
            alpha = 0.4f - MathUtils.clamp(inEaseInterpolator.getInterpolation(process) * 2.25f, 0f, 1f) * -0.45000002f

            // The fade-in alpha for layers without a source rect rises linearly with the
            // interpolated value, from 0 to 0.85.
            fadeAlpha = MathUtil.clamp(
                computeF(
                    0f,
                    0.85f,
                    inEaseInterpolator.getInterpolation(process)
                ), 0f, 1f
            )
        }


        /**
         * Maps the remaining span of target, from progress to 1, onto from..to, so motion resumes
         * from the stored point with no jump. For example, from 0, to 100, target 0.75 and
         * progress 0.5 give 100 × 0.25 / 0.5 = 50. At progress 1, it returns from to avoid
         * dividing by zero.
         */
        private fun smoothLerp(from: Float, to: Float, target: Float, progress: Float): Float {
            if (progress != 1f) {
                return from + (to - from) * (target - progress) / (1 - progress)
            }
            return from
        }

    }

    fun updatePosition(
        newSourceList: List<Pair<Bitmap, Rect>>,
        centerX: Float,
        centerY: Float
    ) {
        // This replaces all prior bitmaps and animators, so any animation already running restarts
        // from the new sources.
        bitmaps.clear()
        bitmaps.addAll(newSourceList.map { it.first })

        val newRects =
            computeLayerRects(centerX, centerY)
        animators.clear()

        for (i in newSourceList.indices) {
            // Sources beyond the computed slots fly to slot 0. Since computeLayerRects returns
            // layerCount rects, these are the overflow bitmaps.
            val newRect = if (i < newRects.size) newRects[i] else newRects[0]
            animators.add(PhotoRectAnimator().apply {
                startRect.set(newSourceList[i].second)
                endRect.set(newRect)
                startRadius = 0f
                endRadius =
                    resources.getDimensionPixelSize(R.dimen.common_drag_shadow_photo_fillet_radius)
                        .toFloat()
            })
        }

        val countTextWidth =
            if (dragData.pathList.size < 10) oneNumberWidth else multiNumberWidth
        // The width is the digit count times the per-digit width plus padding on both sides. For
        // example, a count of 25 gives 2 × multiNumberWidth + 2 × countBadgePadding.
        countBadgeWidth =
            dragData.pathList.size.toString().length * countTextWidth + countBadgePadding * 2
    }

    /**
     * Assigning this value passes the same progress to every layer animator and to the badge
     * animator.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            for (i in animators) {
                i.process = value
            }
            countAnimator.process = value
        }

    fun updateTogetherMovePosition(centerX: Float, centerY: Float) {
        // At progress 0 there is no current position to carry over, so the call is ignored.
        if (progress == 0f) {
            GLog.d(tag, "updateTogetherMovePosition-progress = 0 return")
            return
        }
        val newRects =
            computeLayerRects(centerX, centerY)
        val count = animators.size

        for (i in 0 until count) {
            val newRect = if (i < layerCount) newRects[i] else newRects[0]
            animators[i].endRect.set(newRect)
            // The current rect becomes the new starting point that onUpdate interpolates from.
            animators[i].previousRect.left = animators[i].currentRect.left
            animators[i].previousRect.top = animators[i].currentRect.top
            animators[i].previousRect.right = animators[i].currentRect.right
            animators[i].previousRect.bottom = animators[i].currentRect.bottom
        }
        // Storing the progress reached lets smoothLerp spread the rest of the move across the
        // progress still left.
        togetherProgress = progress
    }


    inner class CountBadgeAnimator : RectAnimator() {
        var badgeAlpha = 1f
        var badgeScale = 1f

        override fun onUpdate(process: Float) {
            val alphaP = easeInterpolator.getInterpolation(process)
            // Alpha stays 0 until the interpolated value reaches 5/9, which maps to 250 of 450. It
            // then climbs linearly to 1 as that value reaches 1. The two sign flips cancel, so the
            // result is the clamped ramp itself.
            badgeAlpha = MathUtil.clamp(
                if (alphaP < 5f / 9f) {
                    0f
                } else {
                    val value =
                        MathUtils.clamp(
                            ((alphaP * ANIM_DURITION) - 250) / 200,
                            0f,
                            1f
                        ) * -1f
                    0f - value
                },
                0f, 1f
            )

            val scaleP = easeInterpolator.getInterpolation(process)
            // Past 5/9, the scale rises linearly from 0.9 to 1.0 over the same window as the
            // alpha, as scaleP * 450 goes from 250 to 450.
            badgeScale = if (scaleP < 5f / 9f) {
                // Before the window opens, the badge has zero size and is not visible.
                0f
            } else {
                0.9f - MathUtils.clamp(
                    ((scaleP * ANIM_DURITION) - 250) / 200,
                    0f,
                    1f
                ) * -0.100000024f
            }
        }

    }

    companion object {
        /**
         * Scales the interpolated value onto a 0 to 450 range for the badge timing window.
         */
        const val ANIM_DURITION = 450
        const val ANIM_START_TIME = 0

        /**
         * The interpolators live on the companion object, so all instances share them.
         */
        @JvmStatic
        val easeInterpolator = COUIEaseInterpolator()

        @JvmStatic
        val moveEaseInterpolator = COUIMoveEaseInterpolator()

        @JvmStatic
        val inEaseInterpolator = COUIInEaseInterpolator()
    }
}
