/*
 * Wraps one fixed AnchorLayoutInfo as a function of an item map and optional start and end
 * positions, so it can be passed wherever such an anchor function is expected without computing
 * anything.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager

/**
 * Always returns the given anchor layout info, whatever the arguments are.
 */
class AnchorLayoutProvider(private val layoutInfo: ThumbLineLayoutManager.AnchorLayoutInfo) :
    (Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>?, Int?, Int?) -> ThumbLineLayoutManager.AnchorLayoutInfo {

    override fun invoke(
        itemMap: Map<Int, ThumbLineLayoutManager.ItemLayoutInfo>?,
        startPosition: Int?,
        endPosition: Int?
    ): ThumbLineLayoutManager.AnchorLayoutInfo {
        // The instance given to the constructor is returned on every call, not a copy.
        return layoutInfo
    }
}
