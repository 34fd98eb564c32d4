/*
 * On each call, reads the current values of both animators to place the anchor item. The expand
 * fraction interpolates between the old and new item layout, and the scroll fraction sets the
 * anchor's offset. The result is wrapped in a fixed provider and handed to the layout manager
 * along with the contract's ready flag.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

/**
 * Updates the thumb line layout for the current scroll and expand animation values.
 */
class ThumbLineExpandAnimationAction(
    private val oldOffsetToRVCenter: Int,
    private val scrollAnimator: ValueAnimator,
    private val contract: ThumbLineContract,
    private val oldItemLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val newItemLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val expandAnimator: ValueAnimator,
    private val anchorPosition: Int,
) : () -> Unit {
    override fun invoke() {
        // drift shrinks from the old offset to zero as the scroll animation runs.
        val drift = ((1f - scrollAnimator.animatedValue as Float) * oldOffsetToRVCenter).toInt()
        val interpolatedLayoutInfo = contract.interpolateLayoutInfo(
            oldItemLayoutInfo,
            newItemLayoutInfo,
            expandAnimator.animatedValue as Float
        )
        // The map holds only the anchor entry.
        val anchorLayoutInfo = AnchorLayoutInfoProvider(
            mapOf(anchorPosition to interpolatedLayoutInfo),
            anchorPosition, drift
        )
        contract.layoutManager.updateLayoutInfo(
            contract.layoutReady,
            anchorLayoutInfo
        )
    }
}
