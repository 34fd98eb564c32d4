/*
 * Drives a thumb line collapse. On each animation frame it interpolates between the current and
 * target item layouts and applies the result through the layout manager.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

internal class ThumbLineCollapseAnimationListener(
    private val contract: ThumbLineContract,
    private val currItemLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val targetItemLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val startIndex: Int,
    private val endIndex: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // animatedValue must be a Float, so the animator has to be a float animator. That value
        // picks the point between the two layouts.
        val layoutInfo = contract.interpolateLayoutInfo(
            currItemLayoutInfo,
            targetItemLayoutInfo,
            animation.animatedValue as Float,
        )
        contract.layoutManager.updateLayoutInfo(
            contract.layoutReady,
            AnchorLayoutInfoFactory(startIndex, layoutInfo, endIndex, contract),
        )
    }
}
