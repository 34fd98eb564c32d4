/*
 * Reserves gaps of dividerSize between RecyclerView items along the layout axis and paints
 * dividerDrawable into them. computeOffsets decides which side of which item gets a gap.
 * getItemOffsets uses it to reserve space, and onDraw calls it again for each visible child to
 * find where to paint.
 */
package com.oplus.gallery.foundation.ui.list

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/** Support footer item */
class DividerItemDecoration(
    val orientation: Int,
    val reverseLayout: Boolean,
    val dividerSize: Int,
) : RecyclerView.ItemDecoration() {

    /**
     * If null, space is still reserved but nothing is painted.
     */
    var dividerDrawable: Drawable? = null
    /**
     * Filter on adapter position: false leaves that item without a gap, and null lets every
     * position have one.
     */
    var dividerDraw: ((position: Int) -> Boolean)? = null
    /**
     * drawHead also gives position 0 a leading gap, and drawTail gives the last position a
     * trailing gap.
     */
    var drawHead = false
    var drawTail = false
    /**
     * These scratch rects are reused for each child in onDraw, so drawing allocates no Rect.
     */
    private val childBounds = Rect()
    private val offsets = Rect()

    private fun computeOffsets(outRect: Rect, view: View, parent: RecyclerView) {
        outRect.setEmpty()
        (view.layoutParams as RecyclerView.LayoutParams)
            .takeIf { it.absoluteAdapterPosition >= 0 }
            ?.let { it.absoluteAdapterPosition }
            ?.takeIf {
                dividerDraw?.invoke(it) ?: true
            }?.let { position ->
                if (orientation == RecyclerView.VERTICAL) {
                    // The last adapter index; with no adapter nothing is reserved. Example with
                    // three items, vertical, drawHead false, drawTail true: position 0 gets no
                    // gap, 1 gets a top gap, and 2 gets both top and bottom.
                    parent.adapter?.let { it.itemCount - 1 }?.let { adapter ->
                        if (reverseLayout) {
                            // A reversed layout starts at the bottom, so the leading gap goes
                            // below the item and the trailing gap above it.
                            if (drawHead || position != 0) {
                                outRect.bottom = dividerSize
                            }
                            if (drawTail && position == adapter) {
                                outRect.top = dividerSize
                            }
                        } else {
                            if (drawHead || position != 0) {
                                outRect.top = dividerSize
                            }
                            if (drawTail && position == adapter) {
                                outRect.bottom = dividerSize
                            }
                        }
                    }
                } else {
                    parent.adapter?.let { it.itemCount - 1 }?.let { adapter ->
                        if (reverseLayout) {
                            if (drawHead || position != 0) {
                                outRect.right = dividerSize
                            }
                            if (drawTail && position == adapter) {
                                outRect.left = dividerSize
                            }
                        } else {
                            if (drawHead || position != 0) {
                                outRect.left = dividerSize
                            }
                            if (drawTail && position == adapter) {
                                outRect.right = dividerSize
                            }
                        }
                    }
                }
            }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A non-positive size reserves nothing and skips computeOffsets.
        if (dividerSize <= 0) {
            return
        }
        computeOffsets(outRect, view, parent)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (dividerSize <= 0) {
            return
        }
        canvas.save()
        var left = 0
        var top = 0
        var right = parent.width
        var bottom = parent.height
        // With padding clipping on, dividers span the padded area and are clipped to it; otherwise
        // they span the whole parent.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            top = parent.paddingTop
            right = parent.width - parent.paddingRight
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(left, top, right, bottom)
        }
        val drawable = dividerDrawable ?: run {
            canvas.restore()
            return
        }
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            // These bounds include the decoration offsets, so each gap lies just inside them at
            // its edge.
            parent.getDecoratedBoundsWithMargins(child, childBounds)
            computeOffsets(offsets, child, parent)
            // Children with no gap, such as position 0 without drawHead, paint nothing.
            if (offsets.left > 0 || offsets.top > 0 || offsets.right > 0 || offsets.bottom > 0) {
                if (offsets.left > 0) {
                    left = childBounds.left + child.translationX.roundToInt()
                    right = left + offsets.left
                    // With gaps on both sides, the leading strip is drawn here and the trailing
                    // one at the end. With a single gap, only the final draw paints it.
                    if (offsets.right > 0) {
                        drawable.setBounds(left, top, right, bottom)
                        drawable.draw(canvas)
                    }
                }
                if (offsets.top > 0) {
                    top = childBounds.top + child.translationY.roundToInt()
                    bottom = top + offsets.top
                    if (offsets.bottom > 0) {
                        drawable.setBounds(left, top, right, bottom)
                        drawable.draw(canvas)
                    }
                }
                // Vertical lists set only top and bottom, so left and right keep the span chosen
                // above, and horizontal lists do the reverse. Adding translation makes the strips
                // follow moving children.
                if (offsets.right > 0) {
                    right = childBounds.right + child.translationX.roundToInt()
                    left = right - offsets.right
                }
                if (offsets.bottom > 0) {
                    bottom = childBounds.bottom + child.translationY.roundToInt()
                    top = bottom - offsets.bottom
                }
                drawable.setBounds(left, top, right, bottom)
                drawable.draw(canvas)
            }
        }
        canvas.restore()
    }

}
