/*
 * Produces a ThumbLineLayoutManager.AnchorLayoutInfo from values captured at construction, shaped
 * as a three-argument function so it can be passed where such a factory is expected.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

class AnchorLayoutInfoFactory(
    private val pos: Int,
    private val itemLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val anchorPosition: Int,
    private val thumbLineContract: ThumbLineContract
) : (Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>?, Int?, Int?) -> ThumbLineLayoutManager.AnchorLayoutInfo {
    /**
     * The result's layout map holds exactly one entry, pos mapped to itemLayoutInfo, and its
     * offset comes from getOffsetToRVCenter(anchorPosition), read from the layout manager at
     * invoke time rather than at construction.
     */
    override fun invoke(
        map: Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>?,
        firstPosition: Int?,
        secondPosition: Int?
    ): ThumbLineLayoutManager.AnchorLayoutInfo = ThumbLineLayoutManager.AnchorLayoutInfo.obtain(
        mapOf(pos to itemLayoutInfo), anchorPosition, thumbLineContract.layoutManager.getOffsetToRVCenter(anchorPosition)
    )
}
