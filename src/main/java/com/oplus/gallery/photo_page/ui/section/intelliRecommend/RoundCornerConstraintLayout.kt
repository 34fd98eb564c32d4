/*
 * A ConstraintLayout that clips its own background fill and its children to a rounded rectangle.
 * Each of the four corner radii comes from an XML attribute. The radii are read once at
 * construction, and onSizeChanged rebuilds the shared clip path for the new size. onDraw (white
 * fill) and dispatchDraw (children) both clip to that same path.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.gallery.photo_page.R

class RoundCornerConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f

    init {
        // A missing attribute defaults to 0, which gives a square corner. The typed array is
        // recycled once all four values are read.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundCornerConstraintLayout
        ).apply {
            topLeftRadius =
                getDimension(R.styleable.RoundCornerConstraintLayout_topLeftRadius, 0f)
            topRightRadius =
                getDimension(R.styleable.RoundCornerConstraintLayout_topRightRadius, 0f)
            bottomLeftRadius =
                getDimension(R.styleable.RoundCornerConstraintLayout_bottomLeftRadius, 0f)
            bottomRightRadius =
                getDimension(R.styleable.RoundCornerConstraintLayout_bottomRightRadius, 0f)
            recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        // Fills white only inside the rounded path. Saving and restoring keeps this clip from
        // affecting later drawing in the same pass.
        super.onDraw(canvas)
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawColor(Color.WHITE)
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        // Radii are x/y pairs in clockwise order, as Path.addRoundRect expects: top-left,
        // top-right, bottom-right, bottom-left.
        clipPath.addRoundRect(
            0f,
            0f,
            w.toFloat(),
            h.toFloat(),
            floatArrayOf(
                topLeftRadius,
                topLeftRadius,
                topRightRadius,
                topRightRadius,
                bottomRightRadius,
                bottomRightRadius,
                bottomLeftRadius,
                bottomLeftRadius
            ),
            Path.Direction.CW
        )
    }
}
