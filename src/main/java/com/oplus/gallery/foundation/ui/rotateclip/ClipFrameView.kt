/*
 * Draws the crop editor's overlay and keeps its crop frame in step with a GestureAnimator. The
 * overlay has three layers: an opaque fill over the layout bounds, a translucent band around the
 * crop, and the crop itself cleared. Layout works out the display area from the config's
 * preview-area callback and rescales the crop into it. The animator pushes frame changes through
 * setClipFrameRect, and setFrameRatio reshapes the crop to a fixed aspect ratio and hands it back
 * to the animator. While isTouching() reports true, clipRect is left as it is; the open no-op
 * hooks let subclasses draw grids, frames and alpha changes.
 */
package com.oplus.gallery.foundation.ui.rotateclip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.graphic.ImageUtils

open class ClipFrameView(context: Context, val config: RotateClipConfig) :
    GestureRecognizerView(context),
    GestureAnimator.OnClipRectAnimatedListener {

    /**
     * When true, setClipFrameRect logs each call's rects and alphas.
     */
    var gLogSwitch = false

    //设置给定的ClipRect
    val stencilClipRect = RectF()

    //SCALE时，半透明遮罩的Rect
    val stencilClipMaskRect = RectF()

    //设置给定的StencilRect
    val stencilRect = RectF()

    //响应用户触摸的区域，判定用户是否点击了屏幕
    val touchableRect = RectF()

    /**
     * The crop frame in view coordinates; applyClipRect, setClipFrameRect and setFrameRatio each
     * intersect it with displayRect before storing it.
     */
    val clipRect = RectF()
    /**
     * When true, onDraw copies stencilClipRect into stencilClipMaskRect on every frame, so the
     * translucent band follows the frame. setFrameRatio turns it on, and onAnimationStop turns it
     * off unless a drag is in progress.
     */
    var enableChangeMaskClip = false
    private fun setStencilRect(rect: RectF) {
        // Skips the redraw when the bounds are unchanged, since onLayout calls this on every pass.
        if (!stencilRect.isEqual(rect)) {
            stencilRect.set(rect)
            invalidate()
        }
    }

    fun updateClipRect(drawingOutBound: RectF) {
        applyClipRect(drawingOutBound.left, drawingOutBound.top, drawingOutBound.right, drawingOutBound.bottom)
    }

    val backgroundMaskColor by lazy {
        context.getColor(R.color.common_rotate_clip_background_color)
    }

    // 编辑区域留白背景
    val backgroundColor by lazy {
        context.getColor(R.color.common_editor_background_editable)
    }

    /**
     * The area the crop may occupy; every crop update is clamped to it.
     */
    private val displayRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val red = Color.red(backgroundColor)
        val green = Color.green(backgroundColor)
        val blue = Color.blue(backgroundColor)

        // The order matters. First an opaque fill covers stencilRect. DST_OUT with the mask colour
        // then cuts the fill down by the mask's alpha inside stencilClipMaskRect. CLEAR then makes
        // stencilClipRect fully transparent. Drawing the fill last would cover the cleared crop.
        canvas.save()
        canvas.clipRect(stencilRect)
        canvas.drawARGB(SHOW_ALPHA, red, green, blue)
        canvas.restore()

        if (enableChangeMaskClip) {
            stencilClipMaskRect.set(stencilClipRect)
        }

        canvas.save()
        canvas.clipRect(stencilClipMaskRect)
        canvas.drawColor(backgroundMaskColor, PorterDuff.Mode.DST_OUT)
        canvas.restore()

        canvas.save()
        canvas.clipRect(stencilClipRect)
        canvas.drawColor(backgroundMaskColor, PorterDuff.Mode.CLEAR)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // The gesture exclusion area is only updated when the bounds change;
            // onDetachedFromWindow resets it.
            ScreenUtils.setSystemGestureExclusionRect(this, left, top, right, bottom)
        }
        setStencilRect(RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat()))
        val touchableOffset = resources.getDimensionPixelOffset(R.dimen.common_touchable_offset)
        val marginPadding = getClipHorizontalMargin()
        // Without the callbacks, the preview area is an empty Rect and the layout is treated as
        // portrait.
        val previewAreaRect = config.getPreviewArea?.invoke(parent) ?: Rect()
        val isLandScape = config.isEditorLandscape?.invoke(context) ?: false
        var displayLeft: Int
        var displayRight: Int
        var displayTop: Int
        var displayBottom: Int
        // In landscape, the display area loses touchableOffset at the bottom, and the touch area
        // reaches touchableOffset past its right edge. In portrait, the display area is indented
        // by the horizontal margin on both sides, and the touch area reaches touchableOffset below
        // it.
        if (isLandScape) {
            displayLeft = previewAreaRect.left
            displayTop = previewAreaRect.top
            displayRight = previewAreaRect.right
            displayBottom = previewAreaRect.bottom - touchableOffset
            touchableRect.set(
                left.toFloat(),
                top.toFloat(),
                (displayRight + touchableOffset).toFloat(),
                previewAreaRect.bottom.toFloat()
            )
        } else {
            displayLeft = previewAreaRect.left + marginPadding
            displayTop = previewAreaRect.top
            displayRight = previewAreaRect.right - marginPadding
            displayBottom = previewAreaRect.bottom
            touchableRect.set(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                (displayBottom + touchableOffset).toFloat()
            )
        }

        // Runs only when the animator's display rect differs from the new one. The crop is
        // rescaled into the animator's display rect (read after the setGestureDisplayRect hook),
        // clipped to the new area, then reapplied with the current ratio.
        if (!mGestureAnimator.displayRect.isEqual(
                displayLeft,
                displayTop,
                displayRight,
                displayBottom
            )
        ) {
            displayRect.set(displayLeft.toFloat(), displayTop.toFloat(), displayRight.toFloat(), displayBottom.toFloat())
            val finalDrawingOutBound = RectF(
                displayLeft.toFloat(),
                displayTop.toFloat(),
                displayRight.toFloat(),
                displayBottom.toFloat()
            )
            setGestureDisplayRect(finalDrawingOutBound)
            val scaledClipRect = GestureAnimator.scaleClipRectWithDisplayRect(clipRect, mGestureAnimator.displayRect)
            // If the rects do not overlap, setIntersect returns false and leaves the bound
            // unchanged, so the crop stays as it was.
            if (finalDrawingOutBound.setIntersect(finalDrawingOutBound, scaledClipRect)) {
                applyClipRect(
                    finalDrawingOutBound.left,
                    finalDrawingOutBound.top,
                    finalDrawingOutBound.right,
                    finalDrawingOutBound.bottom
                )
                // Reapplies the fixed ratio; this returns at once for FREE_RATIO.
                setFrameRatio(clipRatio)
                onUpdateClipArea(clipRect)
            }
        }
    }

    /**
     * 裁剪区域的水平边距，默认为0
     */
    open fun getClipHorizontalMargin(): Int {
        return 0
    }

    open fun onUpdateGrid(clipRect: RectF) {
        // nothing
    }

    open fun onUpdateClipArea(clipRect: RectF) {
        // nothing
    }

    open fun updatePaintAlpha(clipRectAlpha: Int) {
        // nothing
    }

    open fun setGestureDisplayRect(limitRect: RectF) {
        // nothing
    }

    override fun onClipRectChanged(clipRect: RectF?, gridAlpha: Int, clipRectAlpha: Int, highlightRect: RectF?) {
        // nothing
    }

    /**
     * Subclasses return true while the frame is being dragged; while it is true, clipRect updates
     * are skipped.
     */
    open fun isTouching(): Boolean = false


    /**
     * Width divided by height of the crop; FREE_RATIO (0) means no fixed ratio.
     */
    var clipRatio = FREE_RATIO
    private var animateListener: IAnimateListener? = null

    fun setAnimateListener(listener: IAnimateListener?) {
        animateListener = listener
    }

    fun setChangeMaskClip(enable: Boolean) {
        enableChangeMaskClip = enable
    }

    fun removeListeners() {
        animateListener = null
        // Undoes both registrations made in setGestureAnimator.
        mGestureAnimator?.let {
            it.removeAnimatedListener(this)
            it.setOnClipRectAnimatedListener(null)
        }
    }

    fun setClipFrameRect(
        clipRect: RectF,
        gridAlpha: Int,
        clipRectAlpha: Int,
        maxStencilClipRect: RectF
    ) {
        if (gLogSwitch) {
            GLog.d(
                "ClipFrameView",
                "setClipFrameRect, " +
                        "clipRect = $clipRect" +
                        ", mClipRect = ${this.clipRect}" +
                        ", displayRect = $displayRect" +
                        ", gridAlpha = $gridAlpha" +
                        ", clipRectAlpha = $clipRectAlpha"
            )
        }
        if (!isTouching() && this.clipRect != clipRect) {
            this.clipRect.set(clipRect.plus(displayRect))
            onUpdateGrid(this.clipRect)
        }
        // The stencil is the smallest rect covering both inputs: a crop of (100,100,300,300) with
        // a max of (0,50,400,350) gives (0,50,400,350).
        stencilClipRect.set(clipRect.minus(maxStencilClipRect))
        updatePaintAlpha(clipRectAlpha)
        postInvalidateOnAnimation()
    }

    private infix fun RectF.isEqual(rect: RectF): Boolean {
        return left == rect.left && top == rect.top && right == rect.right && bottom == rect.bottom
    }

    private fun RectF.isEqual(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        return this.left == left.toFloat() && this.top == top.toFloat() &&
                this.right == right.toFloat() && this.bottom == bottom.toFloat()
    }

    private fun RectF.isEqual(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        return this.left == left && this.top == top && this.right == right && this.bottom == bottom
    }

    fun setDisplayRect(rect: RectF) {
        displayRect.set(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Moves the image, animated, from where it is shown now to its place at the new content
     * [size], as when a watermark frame is added or removed; the animator's stop reaches
     * onAnimationStop. [animType] names the kind of switch for the caller and does not change the
     * motion.
     */
    fun startFrameAnimation(size: Size, animType: Int) {
        val animator = mGestureAnimator ?: return
        // The copy keeps the bounds from before the resize as the start point, because the end
        // point is read from the same property after setImageSize.
        val startRect = RectF(animator.finalDrawingOutBound)
        animator.setImageSize(size.width, size.height)
        animator.startRectFTransition(startRect, animator.finalDrawingOutBound)
    }

    fun setFrameRatio(ratio: Float) {
        GLog.d("ClipFrameView", "[setFrameRatio] ratio is $ratio")
        clipRatio = ratio
        if (ratio == FREE_RATIO) {
            return
        }
        // For each axis, the size limit is the smaller of the animator's final drawing bounds and
        // displayRect.
        val clipRectF = mGestureAnimator.finalDrawingOutBound
        val displayBoundary: Float = clipRectF.width().coerceAtMost(displayRect.width())
        val displayHeightBoundary: Float = clipRectF.height().coerceAtMost(displayRect.height())
        val middleX: Float = clipRect.centerX()
        val middleY: Float = clipRect.centerY()
        var clipWidth: Float
        var clipHeight: Float
        // Grows one side of the current crop to reach the ratio. A 400x200 crop asked for 1.0
        // keeps width 400 and becomes 400x400; asked for 4.0, it keeps height 200 and becomes
        // 800x200.
        if (ratio < clipRect.width() / clipRect.height()) {
            clipWidth = clipRect.width()
            clipHeight = clipWidth / ratio
        } else {
            clipHeight = clipRect.height()
            clipWidth = ratio * clipHeight
        }

        var sizeScale = ImageUtils.scaleImage(
            clipWidth,
            clipHeight,
            displayBoundary,
            displayHeightBoundary,
            2
        )

        // The scale is capped at 1, so the crop can shrink to fit the limits but never grows.
        if (sizeScale > 1.0f) {
            sizeScale = 1.0f
        }

        clipWidth *= sizeScale
        clipHeight *= sizeScale

        // 线宽刻度缩放最小值
        val frameScaleMinHeight = config.frameLineScaleMinHeight
        val frameScaleMinWidth = frameScaleMinHeight.times(ratio)

        // A size floor applies: with frameLineScaleMinHeight 100 and ratio 0.5, any crop under 50
        // wide or 100 high becomes exactly 50x100.
        if (clipWidth < frameScaleMinWidth || clipHeight < frameScaleMinHeight) {
            clipHeight = frameScaleMinHeight
            clipWidth = frameScaleMinWidth
        }

        // The new crop keeps the current crop's centre.
        val newLeft = middleX - clipWidth / 2f
        val newRight = middleX + clipWidth / 2f
        val newTop = middleY - clipHeight / 2f
        val newBottom = middleY + clipHeight / 2f
        val newClipRectF: RectF = RectF(clipRect)
        // While a drag is in progress, the animator gets the current crop unchanged.
        if (!isTouching()) {
            newClipRectF.set(
                displayRect.plus(
                    RectF(
                        newLeft,
                        newTop,
                        newRight,
                        newBottom
                    )
                )
            )
        }

        // Hands the crop to the animator, then turns on live mask tracking until the animation
        // stops.
        mGestureAnimator.changeClipRect(newClipRectF)
        mGestureAnimator.zoomToRect(newClipRectF)
        mGestureAnimator.scaleImageBack()
        mGestureAnimator.scrollImageBack()
        setChangeMaskClip(true)
    }

    override fun setGestureAnimator(gestureAnimator: GestureAnimator) {
        super.setGestureAnimator(gestureAnimator)
        setDisplayRect(gestureAnimator.displayRect)
        // Starts with the grid hidden and the frame fully shown. Passing the same rect twice makes
        // the stencil equal to the drawing bounds.
        setClipFrameRect(
            gestureAnimator.finalDrawingOutBound,
            HIDE_ALPHA,
            SHOW_ALPHA,
            gestureAnimator.finalDrawingOutBound
        )
        mGestureAnimator.addAnimatedListener(this)
        mGestureAnimator.setOnClipRectAnimatedListener(this)
    }


    fun applyClipRect(left: Float, top: Float, right: Float, bottom: Float) {
        // The stencil and mask rects follow the new crop at once. The redraw is posted even when
        // nothing changed.
        if (!isTouching() && !clipRect.isEqual(left, top, right, bottom)) {
            val newClipRect = displayRect.plus(RectF(left, top, right, bottom))
            clipRect.set(newClipRect)
            stencilClipRect.set(clipRect)
            stencilClipMaskRect.set(clipRect)
            onUpdateGrid(clipRect)
        }
        postInvalidateOnAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ScreenUtils.resetSystemGestureExclusionRect(this)
    }

    override fun onAnimationStop(animatorType: Int) {
        // The mask freezes again unless a drag of the frame is still in progress.
        if (!isTouching()) {
            setChangeMaskClip(false)
        }
        this.animateListener?.onAnimateStopped(animatorType)
    }

    companion object {
        const val SHOW_ALPHA = 255
        const val HIDE_ALPHA = 0
        const val FREE_RATIO = 0f
    }
}

/**
 * Returns the smallest rect covering both: (0,0,100,100) minus (50,20,200,80) gives (0,0,200,100).
 */
infix fun RectF.minus(rect: RectF): RectF {
    val left = this.left.coerceAtMost(rect.left)
    val top = this.top.coerceAtMost(rect.top)
    val right = this.right.coerceAtLeast(rect.right)
    val bottom = this.bottom.coerceAtLeast(rect.bottom)
    return RectF(left, top, right, bottom)
}

/**
 * Returns the overlap of both: (0,0,100,100) plus (50,20,200,80) gives (50,20,100,80). Inputs that
 * do not overlap give a rect with left > right or top > bottom.
 */
infix fun RectF.plus(rect: RectF): RectF {
    val left = this.left.coerceAtLeast(rect.left)
    val top = this.top.coerceAtLeast(rect.top)
    val right = this.right.coerceAtMost(rect.right)
    val bottom = this.bottom.coerceAtMost(rect.bottom)
    return RectF(left, top, right, bottom)
}
