/*
 * Draws a filled circle in the configured point color over whatever the image view itself draws,
 * and lets callers show the point or take it out of the layout.
 */
package com.oplus.gallery.videoeditorpage.video.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.gallery.videoeditorpage.R

class CornerPoint @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private var pointColor: Int = -1

    init {
        val styles = context.obtainStyledAttributes(attrs, R.styleable.CornerPoint)
        // Falls back to 0, a fully transparent color, when the attribute is missing, so the -1
        // initial value is always replaced here.
        pointColor = styles.getColor(R.styleable.CornerPoint_cornerPointColor, 0)
        styles.recycle()

        paint.apply {
            isFilterBitmap = true
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.apply {
            color = pointColor
            style = Paint.Style.FILL
        }
        // The circle is centered, and its radius comes from the width alone, so it fills the view
        // exactly only when the view is square.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)
    }

    fun setShowState(showState: Boolean) {
        if (showState) {
            this.visibility = VISIBLE
        } else {
            // GONE, unlike INVISIBLE, also gives the view's space in the layout back to its
            // siblings.
            this.visibility = GONE
        }
    }
}
