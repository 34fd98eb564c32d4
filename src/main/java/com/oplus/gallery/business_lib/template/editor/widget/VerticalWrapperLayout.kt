/*
 * Frame layout that shows its children turned a quarter turn when orientation is 1. The children
 * are laid out with width and height swapped and drawn on a rotated canvas. Their touch points are
 * mapped back into that rotated frame. The rotation direction flips for right-to-left layouts, and
 * the touch mapping mirrors it.
 */
package com.oplus.gallery.business_lib.template.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils

class VerticalWrapperLayout : FrameLayout, IOrientable {

    internal var orientation = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val isVertical: Boolean
        get() {
            return orientation == VERTICAL
        }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (isVertical && ev != null) {
            if (ResourceUtils.isRTL(context)) {
                // Undoes the drawChild rotation. In a view 100 px wide and 300 px tall without
                // RTL, a touch at (20, 250) reaches the children as (50, 20).
                ev.setLocation(ev.y, width - ev.x)
            } else {
                ev.setLocation(height - ev.y, ev.x)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        if (isVertical) {
            val rtl = ResourceUtils.isRTL(context)
            canvas.rotate(if (rtl) 90f else -90f)
            if (rtl) {
                canvas.translate(0f, -canvas.width.toFloat())
            } else {
                canvas.translate(-canvas.height.toFloat(), 0f)
            }
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (isVertical) {
            val totalChildCount = childCount
            for (i in 0 until totalChildCount) {
                val child = getChildAt(i)
                // Each child takes this view's height as its width and this view's width as its
                // height, so it fits once rotated.
                child.layout(0, 0, height, width)
            }
        }
    }

    override fun setOrientation(orientation: Int) {
        // A new layout is requested only when the orientation actually changes.
        if (this.orientation == orientation) {
            return
        }

        this.orientation = orientation
        requestLayout()
    }

    companion object {
        private const val VERTICAL = 1
    }
}
