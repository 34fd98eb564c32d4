package com.oplus.gallery.foundation.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.math.MathUtils
import com.oplus.gallery.foundation.ui.R

/**
 * A custom FrameLayout supports gravity percent by dividing layout area to percentages.
 *
 * <p>Every children will be laid out by it's own LayoutParams and percentages.
 *
 * @see setHorizontalGravityPercent
 * @see setVerticalGravityPercent
 * @see LayoutParams
 */
class GravityFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Horizontal gravity percent.
     * Value ranges from 0.0 to 1.0.
     *
     * @see setHorizontalGravityPercent
     */
    private var horizontalGravityPercent: Float = HORIZONTAL_GRAVITY_DEFAULT

    /**
     * Set horizontal gravity percent.
     * Value ranges from 0.0 to 1.0, will be clamped
     */
    fun setHorizontalGravityPercent(horizontalGravityPercent: Float) {
        // Out-of-range values are only logged, not rejected; they are clamped below.
        if (horizontalGravityPercent < 0 || horizontalGravityPercent > 1) {
            Log.d(TAG, "setHorizontalGravityPercent. percent out of range[0.0, 1.0].")
        }
        val clamped = clampPercent(horizontalGravityPercent)
        // The clamped value is compared, so an input that clamps to the current value skips the
        // relayout. For example, 1.5 when the percent is already 1.0.
        if (this.horizontalGravityPercent == clamped) {
            return
        }
        this.horizontalGravityPercent = clampPercent(horizontalGravityPercent)
        requestLayout()
    }

    /**
     * Vertical gravity percent.
     * Value ranges from 0.0 to 1.0.
     *
     * @see setVerticalGravityPercent
     */
    private var verticalGravityPercent: Float = VERTICAL_GRAVITY_DEFAULT

    /**
     * Set vertical gravity percent.
     * Value ranges from 0.0 to 1.0, will be clamped
     */
    fun setVerticalGravityPercent(verticalGravityPercent: Float) {
        if (verticalGravityPercent < 0 || verticalGravityPercent > 1) {
            Log.d(TAG, "setVerticalGravityPercent. percent out of range[0.0, 1.0].")
        }
        val clamped = clampPercent(verticalGravityPercent)
        if (this.verticalGravityPercent == clamped) {
            return
        }
        this.verticalGravityPercent = clampPercent(verticalGravityPercent)
        requestLayout()
    }

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.GravityFrameLayout,
            defStyleAttr,
            0,
        ).apply {
            // Values from XML are clamped to 0.0..1.0 in the same way as the setters.
            horizontalGravityPercent = clampPercent(
                getFloat(
                    R.styleable.GravityFrameLayout_horizontalGravityPercent,
                    HORIZONTAL_GRAVITY_DEFAULT
                )
            )
            verticalGravityPercent = clampPercent(
                getFloat(
                    R.styleable.GravityFrameLayout_verticalGravityPercent,
                    VERTICAL_GRAVITY_DEFAULT
                )
            )
            recycle()
        }
    }

    /**
     * Clamp [percent] to 0.0 to 1.0.
     *
     * @param percent Source value
     *
     * @returns Clamped percent 0.0 to 1.0.
     */
    private fun clampPercent(percent: Float): Float {
        return MathUtils.clamp(percent, 0.0f, 1.0f)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // These are the layout's own bounds in parent coordinates. Only their differences are
        // used, giving the content area in local coordinates.
        val parentLeft = this.left
        val parentRight = this.right
        val parentTop = this.top
        val parentBottom = this.bottom
        // Content area in local coordinates
        val contentLeft = paddingLeft
        val contentRight = parentRight - parentLeft - paddingRight
        val contentTop = paddingTop
        val contentBottom = parentBottom - parentTop - paddingBottom
        // In RTL the horizontal percent is mirrored, so 0.2 places children at 0.8 of the width.
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // GONE children are neither positioned nor laid out.
            if (child.visibility == GONE) {
                continue
            }
            // Only the margins are read; the FrameLayout gravity in the params is not consulted.
            val params: LayoutParams = child.layoutParams as LayoutParams
            // The child's center is placed at the percentage point, then shifted by the margins.
            // For content width 1000, left padding 0, percent 0.5 and child width 200, left = 500
            // - 100 = 400. Children are not kept inside the content area.
            val childLeft: Int = ((contentRight - contentLeft) *
                if (isRtl) 1 - horizontalGravityPercent else horizontalGravityPercent).toInt() -
                child.measuredWidth / 2 + contentLeft + params.leftMargin -
                params.rightMargin /*不考虑GONE态 统计空间不参与layout*/
            val childTop: Int =
                ((contentBottom - contentTop) * verticalGravityPercent).toInt() -
                    child.measuredHeight / 2 + contentTop + params.topMargin -
                    params.bottomMargin     /*不考虑GONE态 统计空间不参与layout*/
            child.layout(
                childLeft,
                childTop,
                childLeft + child.measuredWidth,
                childTop + child.measuredHeight
            )
        }
    }

    companion object {

        private const val TAG = "GravityFrameLayout"

        /**
         * Default horizontal gravity value if attribute not set.
         */
        private const val HORIZONTAL_GRAVITY_DEFAULT = 0.5f

        /**
         * Default vertical gravity value if attribute not set.
         */
        private const val VERTICAL_GRAVITY_DEFAULT = 0.5f

    }

}
