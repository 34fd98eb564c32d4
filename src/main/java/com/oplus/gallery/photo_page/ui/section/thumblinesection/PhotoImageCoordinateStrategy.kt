/*
 * Computes sizes and margins for items in the thumbnail strip by blending between "normal" and
 * "center" dimension resources. Each state-based getter returns the fixed normal value when the
 * state's presentationType is a thumbnail. Otherwise it interpolates linearly by state.percent,
 * and the horizontal margins also depend on whether the item's placement is start or end.
 * getLayoutInfo fills a layout info object with the normal values only. All dimensions come from
 * the Context resources and are read lazily on first access.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.content.Context
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PhotoItemCoordinateState

class PhotoImageCoordinateStrategy(context: Context) : PhotoCoordinateStrategy {

    /**
     * Each dimension is read once, through the captured context, the first time it is used. Later
     * reads reuse the cached value, so the context must still be usable at that first access.
     */
    private val normalItemWidth by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_item_width_normal)
    }
    private val normalItemHeight by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_item_height_normal)
    }
    private val centerItemWidth by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_item_width_center)
    }
    private val centerItemHeight by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_item_height_center)
    }
    private val centerItemHorizontalImageGap by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_gap_center_horizontal_image)
    }
    private val centerItemVerticalGap by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_gap_center_vertical)
    }
    private val normalHorizontalGap by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_horizontal)
    }
    private val normalVerticalGap by lazy {
        context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_vertical)
    }

    /**
     * Alias used by getCenterHorizontalGap and the margin formulas. It returns the lazily cached
     * center gap.
     */
    private val centerHorizontalImageGap get() = centerItemHorizontalImageGap

    override fun getCenterHorizontalGap(): Float = centerHorizontalImageGap

    /**
     * Worked example for a non-thumbnail item, with a normal gap of 8, a center gap of 20 and
     * percent 0.5. A start placement gets 10. An end placement gets 4 + 0.5 × (20 − 8) = 10. Any
     * other placement gets 16. At percent 1 the start case reaches 20, while the end case reaches
     * 16, the same as the other case.
     */
    override fun getStartMargin(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            // Half the normal gap on each side, so two neighbouring thumbnails end up one full
            // normal gap apart.
            normalHorizontalGap / 2 // 小图样式
        } else {
            when {
                state.placement.isStart() -> {
                    state.percent * centerHorizontalImageGap
                }

                state.placement.isEnd() -> {
                    normalHorizontalGap / 2 + state.percent * (centerHorizontalImageGap - normalHorizontalGap / 2 - normalHorizontalGap / 2)
                }

                else -> centerHorizontalImageGap - normalHorizontalGap / 2
            }
        }
    }

    /**
     * Mirror of getStartMargin with the start and end placements swapped, so the same example
     * numbers apply with the roles reversed.
     */
    override fun getEndMargin(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalHorizontalGap / 2 // 小图样式
        } else {
            when {
                state.placement.isEnd() -> {
                    state.percent * centerHorizontalImageGap
                }

                state.placement.isStart() -> {
                    normalHorizontalGap / 2 + state.percent * (centerHorizontalImageGap - normalHorizontalGap / 2 - normalHorizontalGap / 2)
                }

                else -> centerHorizontalImageGap - normalHorizontalGap / 2
            }
        }
    }


    override fun getTopMargin(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalVerticalGap
        } else {
            // Linear blend: percent 0 gives the normal gap and percent 1 gives the center gap. For
            // example, normal 4, center 10 and percent 0.5 give 7.
            normalVerticalGap + (centerItemVerticalGap - normalVerticalGap) * state.percent
        }
    }

    override fun getBottomMargin(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalVerticalGap
        } else {
            // Same blend as the top margin, so the item stays vertically symmetric while it grows.
            normalVerticalGap + (centerItemVerticalGap - normalVerticalGap) * state.percent
        }
    }

    override fun getWidth(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalItemWidth
        } else {
            // Width grows linearly from the normal width to the center width as percent rises.
            // getHeight below uses the same formula for height.
            normalItemWidth + (centerItemWidth - normalItemWidth) * state.percent
        }
    }

    override fun getHeight(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalItemHeight
        } else {
            normalItemHeight + (centerItemHeight - normalItemHeight) * state.percent
        }
    }

    override fun getLayoutInfo(isCenter: Boolean): ThumbLineLayoutManager.ItemLayoutInfo {
        // Fills the object returned by obtain() with the normal size and gaps, the same values
        // that the thumbnail branches above return.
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
