/*
 * Supplies a fixed anchor layout while an item animates: all three arguments are ignored and the
 * anchor is always the animating position with its stored item layout.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager.AnchorLayoutInfo
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager.ItemLayoutInfo

internal class AnimatedAnchorLayoutFactory(
    private val animatingPosition: Int,
    private val animItemLayoutInfo: ItemLayoutInfo,
    private val animOffsetToRVAnchor: Double
) : (Map<Int, ItemLayoutInfo>?, Int?, Int?) -> AnchorLayoutInfo {
	override fun invoke(p1: Map<Int, ItemLayoutInfo>?, p2: Int?, p3: Int?): AnchorLayoutInfo {
		val middleItemPositionInfoMap =  mapOf(animatingPosition to animItemLayoutInfo)
		// toInt truncates toward zero, so an offset of 12.9 becomes 12 and -3.7 becomes -3.
		return AnchorLayoutInfo.obtain(middleItemPositionInfoMap, animatingPosition, animOffsetToRVAnchor.toInt())
	}

}
