/*
 * Supplies a fixed layout for the thumbnail strip. Every getter returns the normal item size or
 * the normal gaps, read lazily from resources, and ignores the coordinate state. As a result, no
 * item is enlarged or given wider spacing at the center.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.content.Context
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PhotoItemCoordinateState

class PhotoImageLiteCoordinateStrategy(context: Context) : PhotoCoordinateStrategy {

    /**
     * Dimensions are read from the captured context on first access and cached after that.
     */
    private val normalItemWidth by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_item_width_normal)
    }
    private val normalItemHeight by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_item_height_normal)
    }
    private val normalHorizontalGap by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_horizontal)
    }
    private val normalVerticalGap by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_vertical)
    }

    /**
     * The center gap equals the normal gap, so the center item gets no extra horizontal space.
     */
    override fun getCenterHorizontalGap(): Float = normalHorizontalGap

    /**
     * Start and end margins are each half the normal gap, so adjacent items sit one full normal
     * gap apart.
     */
    override fun getStartMargin(state: PhotoItemCoordinateState): Float = normalHorizontalGap / 2

    override fun getEndMargin(state: PhotoItemCoordinateState): Float = normalHorizontalGap / 2

    /**
     * Top and bottom margins, width and height stay at their normal values for every state.
     */
    override fun getTopMargin(state: PhotoItemCoordinateState): Float = normalVerticalGap

    override fun getBottomMargin(state: PhotoItemCoordinateState): Float = normalVerticalGap

    override fun getWidth(state: PhotoItemCoordinateState): Float = normalItemWidth

    override fun getHeight(state: PhotoItemCoordinateState): Float = normalItemHeight

    override fun getLayoutInfo(isCenter: Boolean): ThumbLineLayoutManager.ItemLayoutInfo {
        // Builds an object supplied by obtain() with the same normal size and margins, matching
        // the state-based getters above.
        return ThumbLineLayoutManager.ItemLayoutInfo.obtain().also { layoutInfo ->
            layoutInfo.width = normalItemWidth
            layoutInfo.height = normalItemHeight
            layoutInfo.topMargin = normalVerticalGap
            layoutInfo.bottomMargin = normalVerticalGap
            layoutInfo.startMargin = normalHorizontalGap / 2
            layoutInfo.endMargin = normalHorizontalGap / 2
        }
    }
}
