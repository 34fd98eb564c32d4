/*
 * Draws one Drawable, either centred at its intrinsic size or stretched over the whole view when
 * it reports no intrinsic size. Its measured size follows the drawable's intrinsic size wherever
 * the parent's spec allows it. Assigning content moves the drawable callback from the old drawable
 * to the new one. Invalidations from the new drawable therefore reach invalidateDrawable, which
 * redraws on the main thread.
 */
package com.oplus.gallery.photopager.renderer

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.oplus.gallery.photopager.Debugger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SkImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val TAG = "SkImageView"
    }

    /**
     * The old drawable's callback is cleared so it can no longer invalidate this view.
     * requestLayout runs because a new intrinsic size can change the measured size.
     */
    var content: Drawable? = null
        set(value) {
            if (field == value) {
                return
            }

            field?.callback = null
            field = value
            field?.callback = this

            requestLayout()
        }

    /**
     * A drawable may call invalidateSelf off the main thread. Dispatchers.Main.immediate runs the
     * block inline when already on the main thread and posts it otherwise. The comparison with
     * content happens inside the block, against the drawable set at that moment.
     */
    override fun invalidateDrawable(drawable: Drawable) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            if (drawable == content) {
                invalidate()
            } else {
                super.invalidateDrawable(drawable)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        content?.let { drawable ->
            val notFitIntrinsicBounds =
                drawable.intrinsicWidth < 0 || drawable.intrinsicHeight < 0

            val contentW = drawable.intrinsicWidth
            val contentH = drawable.intrinsicHeight
            val vW = this@SkImageView.width
            val vH = this@SkImageView.height

            if (notFitIntrinsicBounds) {
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
            } else {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val saveCount = canvas.save()
                canvas.scale(1f, 1f)
                // The drawable is centred, so a 1080x2000 view with 800x600 content translates by
                // (140, 700). Content larger than the view gets negative offsets and overflows
                // equally on both sides.
                canvas.translate(
                    (vW - contentW * 1.0F) / 2F,
                    (vH - contentH * 1.0F) / 2F
                )

                drawable.draw(canvas)
                canvas.restoreToCount(saveCount)
            }
        }
    }

    /**
     * Scale applied to the content when it is measured against the room given by the parent;
     * the content is kept at its intrinsic size.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun calcMaxScaleToFitParentRoom(
        contentWidth: Int,
        contentHeight: Int,
        roomWidth: Int,
        roomHeight: Int
    ): Float = 1.0F

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // True when either dimension is AT_MOST or UNSPECIFIED, meaning at least one side may take
        // its size from the content.
        val horizontalIntrinsicBoundsMeasured =
            when (MeasureSpec.getMode(widthMeasureSpec)) {
                MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> true
                else -> false
            } || when (MeasureSpec.getMode(heightMeasureSpec)) {
                MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> true
                else -> false
            }

        val contentWidth: () -> Int
        val contentHeight: () -> Int
        if (horizontalIntrinsicBoundsMeasured) {
            val specW = MeasureSpec.getSize(widthMeasureSpec)
            val specH = MeasureSpec.getSize(heightMeasureSpec)

            // The sizes are lambdas, so content is queried only for the dimensions that resolve
            // through them below.
            contentWidth = {
                val intrinsicWidth = content?.intrinsicWidth ?: 0
                when {
                    // With no content the width is 0. A negative intrinsic width takes the full
                    // spec size. Otherwise it is the intrinsic width times a scale of 1.0,
                    // truncated, so 800 stays 800.
                    intrinsicWidth < 0 -> specW
                    intrinsicWidth == 0 -> 0
                    else -> (
                        intrinsicWidth * calcMaxScaleToFitParentRoom(
                            intrinsicWidth, content?.intrinsicHeight ?: 0, specW, specH
                        )
                        ).toInt()
                }
            }

            contentHeight = {
                val intrinsicHeight = content?.intrinsicHeight ?: 0
                when {
                    intrinsicHeight < 0 -> specH
                    intrinsicHeight == 0 -> 0
                    else -> (
                        intrinsicHeight * calcMaxScaleToFitParentRoom(
                            content?.intrinsicWidth ?: 0, intrinsicHeight, specW, specH
                        )
                        ).toInt()
                }
            }
        } else {
            // This branch is taken only when both modes are EXACTLY, and then each dimension
            // resolves straight from its spec size.
            contentWidth = { MeasureSpec.getSize(widthMeasureSpec) }

            contentHeight = { MeasureSpec.getSize(heightMeasureSpec) }
        }

        // EXACTLY and any other mode use the spec size as given; only AT_MOST and UNSPECIFIED use
        // the content-based size.
        val resolvedWidth: Int = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> contentWidth()
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            else -> MeasureSpec.getSize(widthMeasureSpec)
        }

        val resolvedHeight: Int = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> contentHeight()
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            else -> MeasureSpec.getSize(heightMeasureSpec)
        }

        setMeasuredDimension(
            resolvedWidth,
            resolvedHeight
        )

        Debugger.d(TAG) {
            "[onMeasure] content size: ${content?.intrinsicWidth ?: 0}x${content?.intrinsicHeight ?: 0}," +
                " measured size: $measuredWidth" +
                "x$measuredHeight"
        }
    }

}
