/*
 * Builds thumb line anchor layout info from item layouts and a position, falling back to a fixed
 * anchor position and a captured offset.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager

class AnchorLayoutFunction(
    private val anchorPosition: Int,
    private val currentOffset: Float
) : Function3<Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>?, Int?, Int?, ThumbLineLayoutManager.AnchorLayoutInfo> {

    // The third argument is ignored; the captured offset is used instead.
    override fun invoke(
        itemLayoutInfos: Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>?,
        position: Int?,
        offset: Int?
    ): ThumbLineLayoutManager.AnchorLayoutInfo {
        // A null map becomes empty and a null position uses anchorPosition; the float offset is
        // truncated, so 12.7f becomes 12.
        return ThumbLineLayoutManager.AnchorLayoutInfo.obtain(
            itemLayoutInfos ?: emptyMap(),
            position ?: anchorPosition,
            currentOffset.toInt()
        )
    }
}
