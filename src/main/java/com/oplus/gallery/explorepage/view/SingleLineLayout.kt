/*
 * Lays out its children as one horizontal row of equal-width cells. onMeasure and onLayout both
 * use cellWidth, which splits the width left after the paddings and gaps among maxCount cells.
 * Only the first maxCount children are measured and placed, and later ones are laid out empty.
 * Each added child gets the shared click listener, which reports the child's index through
 * onItemSelected.
 */
package com.oplus.gallery.explorepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.R

/**
 * One row of at most [maxCount] equal cells, [gap] apart, between the paddings; a click on a cell
 * reports the cell's index to [onItemSelected].
 */
class SingleLineLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The cells the row holds, the column count of the album grid.
     */
    var maxCount: Int = resources.getInteger(R.integer.base_album_set_list_column)
        set(value) {
            // Kept at 1 or more so cellWidth never divides by zero; a change asks for a new
            // layout.
            field = value.coerceAtLeast(1)
            requestLayout()
        }

    var gap: Int = resources.getDimensionPixelSize(R.dimen.base_album_set_fragment_item_view_horizontal_gap)
        set(value) {
            field = value
            requestLayout()
        }

    var onItemSelected: ((Int) -> Unit)? = null

    /**
     * indexOfChild counts every child, including GONE ones and those past maxCount, so the index
     * matches the order of adding.
     */
    private val itemClickListener = OnClickListener { view -> onItemSelected?.invoke(indexOfChild(view)) }

    fun setOnItemClick(listener: (Int) -> Unit) {
        onItemSelected = listener
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener(itemClickListener)
    }

    /**
     * Integer division drops the remainder: width 1080, paddings 24 and 24, maxCount 4 and gap 12
     * give (1080 - 48 - 36) / 4 = 249. A width too narrow for the gaps gives 0, not a negative
     * size.
     */
    private fun cellWidth(width: Int): Int =
        ((width - paddingStart - paddingEnd - (maxCount - 1) * gap) / maxCount).coerceAtLeast(0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth(width), MeasureSpec.EXACTLY)
        var height = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if ((index >= maxCount) || (child.visibility == GONE)) continue
            child.measure(cellWidthSpec, getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, child.layoutParams.height))
            height = maxOf(height, child.measuredHeight)
        }
        // The row is as tall as its tallest shown cell plus the vertical paddings, within what the
        // parent's spec allows.
        setMeasuredDimension(width, resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val cellWidth = cellWidth(right - left)
        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == GONE) continue
            if (index >= maxCount) {
                // cells past the row are not shown
                child.layout(0, 0, 0, 0)
                continue
            }
            val offset = paddingStart + index * (cellWidth + gap)
            // In RTL the start offset is mirrored from the right edge: with width 1080,
            // paddingStart 24 and cell 249, cell 0 starts at 1080 - 24 - 249 = 807.
            val childLeft = if (isRtl) (right - left) - offset - cellWidth else offset
            child.layout(childLeft, paddingTop, childLeft + cellWidth, paddingTop + child.measuredHeight)
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
}
