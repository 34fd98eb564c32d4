/*
 * Shows one preview bitmap centred inside a fitted area and animates a crop-ratio change, using a
 * mask overlay to mark the visible area. resetPreviewContentSize must run first: it sizes the
 * image to the source aspect ratio and records the image's area within the view as the viewport.
 * updatePreviewDisplayRatio then animates the image scale, the visible rect and the grid alpha
 * toward targets worked out from that viewport. The last mode and ratio it stores are reused when
 * the size is reset, so a crop that was already applied stays visible.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import android.util.SizeF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView

import com.oplus.aiunit.vision.LayoutChangeDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.clipMaxFitSize
import com.oplus.gallery.foundation.util.ext.toSize
import com.oplus.gallery.foundation.util.ext.toSizeF
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ClipRatio
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode

internal class GifSynthesisPreviewView(context: Context) : FrameLayout(context) {

    companion object {
        private const val TAG = "GifSynthesisPreviewView"

        const val INITIAL_STATE = 0
    }

    /**
     * Source size from the last reset. It stays null until the first call, so that first call
     * always goes ahead.
     */
    internal var resOriginWidth: Int? = null
    internal var resOriginHeight: Int? = null
    /**
     * Rect the mask currently shows. The animation writes into it on each frame, and
     * resetPreviewContentSize rebuilds it.
     */
    private val originVisibleRect = RectF()
    /**
     * Area, in view coordinates, where the fitted image sits before any content scale is applied.
     */
    private val originViewPortRect = RectF()

    private val contentView: ImageView
    private val ratioMaskView: GifSynthesisRatioMaskView
    /**
     * Scale the last ratio update aimed for, used as the start value of the next animation.
     */
    private var contentScaleFactor = 1.0f
    private var gridAlpha = 0.0f

    internal var displayRatioMode: OperateMode = OperateMode.APPLY
    internal var displayRatio: ClipRatio = ClipRatio.RATIO_ORIGINAL

    /**
     * The image is added before the mask, so the mask draws on top of it; both fill the parent
     * until the image is resized.
     */
    init {
        val contentImageView = ImageView(context).also {
            it.scaleType = ImageView.ScaleType.FIT_CENTER
            it.setBackgroundColor(it.resources.getColor(R.color.picture3d_editor_background_editable, null))
        }
        contentView = contentImageView
        ratioMaskView = GifSynthesisRatioMaskView(context)
        addView(contentImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(ratioMaskView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Reads this view's current width and height, so the fit only reflects the layout this view
     * has at the time of the call.
     */
    internal fun resetPreviewContentSize(resWidth: Int, resHeight: Int, forceReset: Boolean = false) {
        // The same source size is skipped unless forceReset is set, for example to refit after the
        // view itself changed size.
        if (resOriginWidth == resWidth && resOriginHeight == resHeight && !forceReset) {
            GLog.d(TAG) {
                "[resetPreviewContentSize] res w&h not changed."
            }
            return
        }
        resOriginWidth = resWidth
        resOriginHeight = resHeight
        val targetSize = Size(width, height)
        val fitSize = targetSize.toSizeF().clipMaxFitSize(resWidth.toFloat() / resHeight.toFloat()).toSize()
        var params = contentView.layoutParams
        if (params != null) {
            params.width = fitSize.width
            params.height = fitSize.height
        } else {
            params = LayoutParams(fitSize.width, fitSize.height, Gravity.CENTER)
        }
        contentView.layoutParams = params

        // Centres the fitted image. For a 1080x1920 view and a 1080x810 fit, offsetTop is
        // (1920-810)*0.5 = 555, so the viewport is (0,555,1080,1365).
        val offsetLeft = (width - fitSize.width) * 0.5f
        val offsetTop = (height - fitSize.height) * 0.5f
        val fitRect = RectF(offsetLeft, offsetTop, offsetLeft + fitSize.width, offsetTop + fitSize.height)
        originViewPortRect.set(fitRect)

        var visibleRect: RectF = fitRect
        // Re-applies a crop ratio that is already active, so the mask and the zoom survive a
        // content resize.
        if (displayRatio != ClipRatio.RATIO_ORIGINAL) {
            calculateFitRectAndContentScale(displayRatio) { targetFitRect, scaleFactor ->
                visibleRect = targetFitRect
                if (scaleFactor != 1.0f) {
                    contentView.scaleX = scaleFactor
                    contentView.scaleY = scaleFactor
                }
            }
        }
        originVisibleRect.set(visibleRect)
        // Redraws the mask with the grid hidden.
        ratioMaskView.invalidateVisibleRect(originVisibleRect, 0.0f)

        GLog.d(TAG) {
            StringBuilder().append("resetPreviewContentSize ")
                .append("resWidth=").append(resWidth)
                .append(" resHeight=").append(resHeight)
                .append(" width=").append(width)
                .append(" height=").append(height)
                .append(" fitW=").append(fitSize.width)
                .append(" fitH=").append(fitSize.height)
                .append(" viewPortRect=").append(fitRect).toString()
        }
    }

    internal fun setPreviewContent(bitmap: Bitmap) {
        if (bitmap.isRecycled) {
            GLog.w(TAG) {
                "[setPreviewContent] bitmap is recycled."
            }
            return
        }
        contentView.setImageBitmap(bitmap)
    }

    /**
     * APPLY and CANCEL zoom the image so the crop fills the view and fade the grid out. EDIT shows
     * the crop rect inside the unscaled image and fades the grid in. Any other mode animates
     * toward an empty rect and scale 1.
     */
    internal fun updatePreviewDisplayRatio(mode: OperateMode, clipRatio: ClipRatio) {
        // Copied because the animation overwrites originVisibleRect on every frame, and the start
        // value must stay fixed.
        val originRect = RectF(originVisibleRect)
        var targetGridAlpha = 0.0f
        var targetContentScaleFactor = 1.0f
        val targetRatioRect = RectF()
        when (mode) {
            OperateMode.APPLY, OperateMode.CANCEL -> {
                // If the viewport is empty, the callback never runs, so targetRatioRect stays
                // empty and the scale stays 1.
                calculateFitRectAndContentScale(clipRatio) { fitRect, scaleFactor ->
                    targetRatioRect.set(fitRect)
                    targetContentScaleFactor = scaleFactor
                }
                GLog.d(TAG) {
                    StringBuilder().append("updatePreviewDisplayRatio ")
                        .append("mode=").append(mode)
                        .append(" clipRatio=").append(clipRatio)
                        .append(" width=").append(width)
                        .append(" height=").append(height)
                        .append(" \nscale=").append(targetContentScaleFactor)
                        .append(" originRect=").append(originRect).toString()
                }
            }

            OperateMode.EDIT -> {
                // When entering EDIT from another mode, the grid is set to fully transparent
                // first, so its fade-in starts from 0.
                if (displayRatioMode != OperateMode.EDIT) {
                    gridAlpha = targetGridAlpha
                    ratioMaskView.invalidateVisibleRect(originVisibleRect, gridAlpha)
                }
                targetGridAlpha = 1.0f
                val fitRect = getClipRatioRect(originViewPortRect, clipRatio)
                targetRatioRect.set(fitRect)
                GLog.d(TAG) {
                    StringBuilder().append("updatePreviewDisplayRatio ")
                        .append("mode=").append(mode)
                        .append(" clipRatio=").append(clipRatio)
                        .append(" width=").append(width)
                        .append(" height=").append(height)
                        .append("\n targetRatioRect=").append(targetRatioRect)
                        .append(" targetGridAlpha=").append(targetGridAlpha)
                        .append(" \nfitRect=").append(fitRect)
                        .append(" originRect=").append(originRect).toString()
                }
            }

            else -> {}
        }

        // Start and end values are captured in locals and the fields are set to the targets at
        // once. A call made during the animation then starts from these targets.
        val steadyScaleFactor = targetContentScaleFactor
        val currentScaleFactor = contentScaleFactor
        contentScaleFactor = targetContentScaleFactor
        val targetAlpha = targetGridAlpha
        val currentAlpha = gridAlpha
        gridAlpha = targetAlpha

        // The animation acts only as a 200 ms per-frame callback. On each frame it blends scale,
        // rect and alpha by the input fraction with MathUtil.mix.
        startAnimation(object : Animation() {
            override fun applyTransformation(input: Float, t: Transformation?) {
                super.applyTransformation(input, t)
                val currentScale = MathUtil.mix(currentScaleFactor, steadyScaleFactor, input)
                contentView.scaleX = currentScale
                contentView.scaleY = currentScale
                contentView.invalidate()

                originVisibleRect.set(mix(originRect, targetRatioRect, input))
                val alpha = MathUtil.mix(currentAlpha, targetAlpha, input)
                ratioMaskView.invalidateVisibleRect(originVisibleRect, alpha)
            }
        }.apply {
            duration = 200
        })

        // Stored after the animation starts; resetPreviewContentSize reads displayRatio later.
        displayRatioMode = mode
        displayRatio = clipRatio
    }

    /**
     * Blends each edge separately and returns a new RectF, which the caller copies into
     * originVisibleRect.
     */
    private fun mix(start: RectF, end: RectF, fraction: Float): RectF {
        val left = MathUtil.mix(start.left, end.left, fraction)
        val top = MathUtil.mix(start.top, end.top, fraction)
        val right = MathUtil.mix(start.right, end.right, fraction)
        val bottom = MathUtil.mix(start.bottom, end.bottom, fraction)
        return RectF(left, top, right, bottom)
    }

    /**
     * Reports two values through the callback: the crop rect fitted to the whole view, and the
     * zoom that makes the crop inside the viewport reach that size. The callback is skipped while
     * the viewport is empty.
     */
    private fun calculateFitRectAndContentScale(clipRatio: ClipRatio, action: (RectF, Float) -> Unit) {
        if (originViewPortRect.isEmpty) {
            GLog.w(TAG) {
                StringBuilder().append("calculateFitRectAndContentScaleInContainer ")
                    .append("originViewPortRect.isEmpty=").append(originViewPortRect).toString()
            }
            return
        }
        // The viewport's aspect ratio is passed as the fallback, so the original ratio fills the
        // view with the image's own shape.
        val fitRect = getClipRatioRect(
            RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()),
            clipRatio,
            originViewPortRect.width() / originViewPortRect.height()
        )
        val targetRectInOriginViewPortRect = getClipRatioRect(originViewPortRect, clipRatio)
        // Only widths are compared, because both rects share the ratio. If the view fit is 1080
        // wide and the crop in the viewport is 810 wide, the scale is 1080/810 ≈ 1.33.
        val targetContentScaleFactor = fitRect.width() / targetRectInOriginViewPortRect.width()
        GLog.d(TAG) {
            StringBuilder().append("calculateFitRectAndContentScaleInContainer ").append("clipRatio=").append(clipRatio)
                .append(" \n fitRect=").append(fitRect)
                .append(" targetRectInOriginViewPortRect=").append(targetRectInOriginViewPortRect)
                .append(" \ntargetContentScaleFactor=").append(targetContentScaleFactor).toString()
        }
        action(fitRect, targetContentScaleFactor)
    }

    /**
     * Centres a rect of the requested ratio inside the container, offset by the container's
     * origin. A container of (0,555,1080,1365) with a clip of 810x810 gives (135,555,945,1365).
     */
    private fun getClipRatioRect(container: RectF, clipRatio: ClipRatio, targetRatio: Float? = null): RectF {
        if (container.isEmpty) {
            GLog.e(TAG, "getClipRatioRect containerRect.isEmpty : $container")
            // Returns the container instance itself, not a copy.
            return container
        }
        val containerWidth = container.width()
        val containerHeight = container.height()

        var ratio = clipRatio.value
        // A NaN ratio value falls back to targetRatio, or else to the container's own aspect
        // ratio.
        if (ratio.isNaN()) {
            ratio = targetRatio ?: container.width() / container.height()
        }
        val fixFitSize = SizeF(containerWidth, containerHeight).clipMaxFitSize(ratio)
        val clipWidth = fixFitSize.width
        val clipHeight = fixFitSize.height

        val left = (containerWidth - clipWidth) * 0.5f + container.left
        val top = (containerHeight - clipHeight) * 0.5f + container.top
        return RectF(left, top, left + clipWidth, top + clipHeight)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is registered only while attached and removed on detach, so it is not left
        // on the view.
        addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Never consumes touches, so events go back to the parent. The lint warning about a missing
     * performClick is suppressed for this reason.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    private val layoutChangeListener: View.OnLayoutChangeListener = LayoutChangeDispatcher(this, 15)

    /**
     * Builds a log line from the width and height change flags together with the current source
     * size, mode and ratio. The text is built only when invoked.
     */
    inner class LayoutChangeLog(
        private val isWidthChanged: Boolean,
        private val isHeightChanged: Boolean,
    ) : () -> String? {
        override fun invoke(): String {
            return StringBuilder().append("OnLayoutChangeListener ")
                .append("isWidthChanged=").append(isWidthChanged)
                .append(" isHeightChanged=").append(isHeightChanged)
                .append(" resOriginWidth=").append(resOriginWidth)
                .append(" resOriginHeight=").append(resOriginHeight)
                .append(" lastDisplayRatioMode=").append(displayRatioMode)
                .append(" lastDisplayRatio=").append(displayRatio).toString()
        }
    }

}
