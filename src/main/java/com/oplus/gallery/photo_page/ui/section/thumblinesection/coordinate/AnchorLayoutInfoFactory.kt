/*
 * Wraps a single known item layout as an anchor layout. It is built as a function object with the
 * same three-argument shape as other anchor layout factories, so it can be passed wherever such a
 * factory is expected.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager.AnchorLayoutInfo
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager.ItemLayoutInfo

/**
 * Factory that builds an [AnchorLayoutInfo] bound to [position] and [itemLayoutInfo];
 * the invoke parameters are unused.
 */
internal class AnchorLayoutInfoFactory(
    val position: Int,
    val itemLayoutInfo: ItemLayoutInfo
) : (
    Map<Int, ItemLayoutInfo>?,
    Int?,
    Int?
) -> AnchorLayoutInfo {
    override fun invoke(dataLoader: Map<Int, ItemLayoutInfo>?, anchorPosition: Int?, anchorOffset: Int?): AnchorLayoutInfo {
        // The result depends only on the two constructor values. For example, position 5 yields
        // the map {5 to itemLayoutInfo}, anchor position 5 and anchor offset 0, whatever the three
        // arguments hold.
        return AnchorLayoutInfo.obtain(
            mapOf(position to itemLayoutInfo),
            position,
            0
        )
    }
}
