/*
 * Gives a photo_video item a fixed size and fixed margins that do not follow the presentation
 * state or the transition percent. Width, height and both gaps are dimension resources read lazily
 * on first use. Every getter returns the same value whatever state it is given, so the item keeps
 * one size and one spacing throughout.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.content.Context
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PhotoItemCoordinateState
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager.ItemLayoutInfo

class PhotoVideoLiteCoordinateStrategy(context: Context) : PhotoCoordinateStrategy {
    private val itemWidthLazy = lazy { context.resources.getDimension(R.dimen.photopage_thumbline_item_width_normal) }
    private val itemHeightLazy = lazy { context.resources.getDimension(R.dimen.photopage_thumbline_item_height_normal) }
    private val normalHorizontalGapLazy =
        lazy { context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_horizontal) }
    private val normalVerticalGapLazy =
        lazy { context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_vertical) }

    private val horizontalGap: Float by normalHorizontalGapLazy
    private val verticalGap: Float by normalVerticalGapLazy

    /**
     * oldLayout is ignored, and the result matches the per-state getters. Half the horizontal gap
     * goes on each side, so adjacent items sit one full gap apart.
     */
    override fun getLayoutInfo(oldLayout: Boolean): ItemLayoutInfo {
        return ItemLayoutInfo.obtain().apply {
            width = itemWidthLazy.value
            height = itemHeightLazy.value
            topMargin = verticalGap
            bottomMargin = verticalGap

            startMargin = horizontalGap / 2
            endMargin = horizontalGap / 2
        }
    }

    override fun getWidth(state: PhotoItemCoordinateState): Float {
        return itemWidthLazy.value
    }

    override fun getHeight(state: PhotoItemCoordinateState): Float {
        return itemHeightLazy.value
    }

    override fun getTopMargin(state: PhotoItemCoordinateState): Float {
        return verticalGap
    }

    override fun getBottomMargin(state: PhotoItemCoordinateState): Float {
        return verticalGap
    }

    override fun getStartMargin(state: PhotoItemCoordinateState): Float {
        return horizontalGap / 2
    }

    override fun getEndMargin(state: PhotoItemCoordinateState): Float {
        return horizontalGap / 2
    }

    /**
     * Returns the full gap, which equals one item's end margin plus its neighbour's start margin.
     */
    override fun getCenterHorizontalGap(): Float {
        return horizontalGap
    }

}
