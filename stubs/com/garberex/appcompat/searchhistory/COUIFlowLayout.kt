// Stand-in for the outside UI library's flow layout: lays its children out in rows, wrapping to a
// new row when one is full. Its click steps report the tapped child; its animation steps fade or
// slide the layout with the animator's value.
package com.garberex.appcompat.searchhistory

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

open class COUIFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {
    private val spacing = (8 * resources.displayMetrics.density).toInt()
    private var expanded = false

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        val height = y + rowHeight + paddingTop + paddingBottom
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }

    companion object {
        /** Child tap: tells [listener] the child and its index. */
        @JvmStatic
        fun a(layout: COUIFlowLayout, child: View, listener: OnItemClickListener, view: View?) =
            listener.onItemClick(child, layout.indexOfChild(child))

        /** Expand tap: shows every row. */
        @JvmStatic
        fun b(layout: COUIFlowLayout, view: View?) {
            layout.expanded = true
            layout.requestLayout()
        }

        /** Collapse tap. */
        @JvmStatic
        fun c(layout: COUIFlowLayout, view: View?) {
            layout.expanded = false
            layout.requestLayout()
        }

        /** Other tap: toggles between the two. */
        @JvmStatic
        fun g(layout: COUIFlowLayout, view: View?) = if (layout.expanded) c(layout, view) else b(layout, view)

        private fun value(animator: ValueAnimator) = (animator.animatedValue as? Number)?.toFloat() ?: 0f

        /** Fade step. */
        @JvmStatic
        fun d(layout: COUIFlowLayout, animator: ValueAnimator) {
            layout.alpha = value(animator)
        }

        /** Slide step (px). */
        @JvmStatic
        fun e(layout: COUIFlowLayout, animator: ValueAnimator) {
            layout.translationY = value(animator)
        }

        /** Height step (px). */
        @JvmStatic
        fun f(layout: COUIFlowLayout, animator: ValueAnimator) {
            layout.layoutParams?.let {
                it.height = value(animator).toInt()
                layout.layoutParams = it
            }
        }
    }
}
