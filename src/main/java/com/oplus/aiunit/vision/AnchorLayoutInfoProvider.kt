/*
 * Supplies a fixed anchor layout to the thumb line layout manager. The mapping, anchor position
 * and offset are captured at construction, and each call builds an AnchorLayoutInfo from them.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager

class AnchorLayoutInfoProvider(
    private val layoutInfoMapping: Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>,
    private val anchorPosition: Int,
    private val itemOffset: Int
) : (
    Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>?,
    Int?,
    Int?
) -> ThumbLineLayoutManager.AnchorLayoutInfo {

    override fun invoke(
        layoutInfo: Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>?,
        position: Int?,
        offset: Int?
    ): ThumbLineLayoutManager.AnchorLayoutInfo {
        // The three call arguments are not read, so the result always comes from the constructor
        // values.
        return ThumbLineLayoutManager.AnchorLayoutInfo.obtain(
            layoutInfoMapping,
            anchorPosition,
            itemOffset
        )
    }
}
