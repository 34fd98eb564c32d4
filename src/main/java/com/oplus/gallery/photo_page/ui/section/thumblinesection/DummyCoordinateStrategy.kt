/*
 * Supplies one fixed thumb-line item size and margin set for content that
 * PhotoCoordinateLayoutInfoManager classifies as neither image nor video. Each value is read from
 * a dimension resource the first time it is used. Every per-state getter ignores its state, and
 * getLayoutInfo ignores isDrawThumb, so every item gets the same box. getLayoutInfo returns the
 * same values as the separate getters.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.content.Context
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PhotoItemCoordinateState

internal class DummyCoordinateStrategy(context: Context) : PhotoCoordinateStrategy {
    /**
     * Returned as the item width. Like the other three fields, it is read from resources lazily,
     * so Context is touched only on first use.
     */
    private val verticalGap: Float by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_item_width_normal)
    }
    private val horizontalGap: Float by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_item_height_normal)
    }

    // 常规item参数
    private val verticalEdgeGap: Float by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_horizontal)
    }
    private val horizontalEdgeGap: Float by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_vertical)
    }

    /**
     * Equals the sum of one item's end margin and the next item's start margin.
     */
    override fun getCenterHorizontalGap(): Float {
        return verticalEdgeGap
    }

    override fun getHeight(state: PhotoItemCoordinateState): Float {
        return horizontalGap
    }

    override fun getBottomMargin(state: PhotoItemCoordinateState): Float {
        return horizontalEdgeGap
    }

    override fun getTopMargin(state: PhotoItemCoordinateState): Float {
        return horizontalEdgeGap
    }

    override fun getWidth(state: PhotoItemCoordinateState): Float {
        return verticalGap
    }

    /**
     * Start and end each take half of verticalEdgeGap. For example, a gap of 8 gives 4 + 4 between
     * neighbours, which matches getCenterHorizontalGap().
     */
    override fun getEndMargin(state: PhotoItemCoordinateState): Float {
        return verticalEdgeGap / 2
    }

    override fun getStartMargin(state: PhotoItemCoordinateState): Float {
        return verticalEdgeGap / 2
    }

    /**
     * Fills an instance from ItemLayoutInfo.obtain() rather than constructing one.
     */
    override fun getLayoutInfo(isDrawThumb: Boolean): ThumbLineLayoutManager.ItemLayoutInfo {
        return ThumbLineLayoutManager.ItemLayoutInfo.obtain().also { info ->
            info.width = verticalGap
            info.height = horizontalGap
            info.topMargin = horizontalEdgeGap
            info.bottomMargin = horizontalEdgeGap
            info.startMargin = verticalEdgeGap / 2
            info.endMargin = verticalEdgeGap / 2
        }
    }
}
