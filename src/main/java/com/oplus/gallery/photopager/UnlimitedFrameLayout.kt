/*
 * A ViewGroup that takes the size its measure specs offer, then measures each non-GONE child and
 * lays it out at the top-left corner, so children overlap. onMeasure stores the size in
 * lastMeasuredSize and forces child relayout when that size changes. onLayout then stretches
 * children whose width or height is MATCH_PARENT to the parent bounds, and gives other children
 * their measured size.
 */
package com.oplus.gallery.photopager

import android.content.Context
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

class UnlimitedFrameLayout constructor(context: Context) : ViewGroup(context) {

    /**
     * Starts at (-1, -1), which no MeasureSpec size can equal, so the first onMeasure always
     * counts as a size change.
     */
    private var lastMeasuredSize: Size = Size(-1, -1)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        children.forEach { view ->
            if (view.visibility != View.GONE) {
                // -1 is MATCH_PARENT; for example, with left 0 and right 1080 such a child gets
                // width 1080 whatever it measured.
                val w = if (view.layoutParams.width == -1) {
                    right - left // Match parent's width
                } else {
                    // Lay out the child view with measured dimensions
                    view.measuredWidth
                }
                val h = if (view.layoutParams.height == -1) {
                    bottom - top // Match parent's height
                } else {
                    // Lay out the child view with measured dimensions
                    view.measuredHeight
                }
                view.layout(0, 0, w, h)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the sizes are read and the modes are ignored, so the layout takes the offered size
        // even under AT_MOST or UNSPECIFIED.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        val w = measuredWidth
        val h = measuredHeight
        val sizeChanged = w != lastMeasuredSize.width || h != lastMeasuredSize.height
        if (sizeChanged) {
            lastMeasuredSize = Size(w, h)
        }

        children.forEach { v ->
            if (v.visibility != View.GONE) {
                if (sizeChanged) {
                    // Marks the child so it lays out again against the new size, even if its own
                    // measure specs repeat.
                    v.forceLayout()
                }
                val childWidthMeasureSpec =
                    when (v.layoutParams.width) {
                        // Passing the EXACTLY constant as the parent spec gives mode EXACTLY with
                        // size 0, and the non-negative child dimension width then yields EXACTLY
                        // width.
                        LayoutParams.MATCH_PARENT -> getChildMeasureSpec(MeasureSpec.EXACTLY, 0, width)
                        // Parent spec 0 is UNSPECIFIED, so a WRAP_CONTENT child is not limited by
                        // this layout, while a fixed size becomes EXACTLY that size.
                        LayoutParams.WRAP_CONTENT -> getChildMeasureSpec(0, 0, LayoutParams.MATCH_PARENT)
                        else -> getChildMeasureSpec(0, 0, v.layoutParams.width)
                    }
                val childHeightMeasureSpec =
                    when (v.layoutParams.height) {
                        LayoutParams.MATCH_PARENT -> getChildMeasureSpec(MeasureSpec.EXACTLY, 0, height)
                        LayoutParams.WRAP_CONTENT -> getChildMeasureSpec(0, 0, LayoutParams.MATCH_PARENT)
                        else -> getChildMeasureSpec(0, 0, v.layoutParams.height)
                    }
                v.measure(childWidthMeasureSpec, childHeightMeasureSpec)
            }
        }
    }
}
