/*
 * Computes one frame of a thumbnail line transition from three running animators and pushes it
 * into the layout manager. The scroll animator's fraction moves the anchor offset. The collapse
 * and expand fractions interpolate the source and destination items between their old and new
 * layouts. Both results go into one AnchorLayoutInfo anchored at the source position.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

class ThumbLineAnimationUpdater(
    private val srcOldOffset: Int,
    private val srcDeltaOffset: Float,
    private val scrollAnimator: ValueAnimator,
    private val contract: ThumbLineContract,
    private val srcOldLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val srcNewLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val srcCollapseAnimator: ValueAnimator,
    private val dstOldLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val dstNewLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val dstExpandAnimator: ValueAnimator,
    private val srcPosition: Int,
    private val dstPosition: Int,
) : () -> Unit {
    override fun invoke() {
        // The offset moves linearly from srcOldOffset by srcDeltaOffset and is truncated toward
        // zero. For example, old 100, delta -40 and fraction 0.5 give 80.
        val intermediateOffset = (
            (scrollAnimator.animatedValue as Float) * srcDeltaOffset +
                srcOldOffset.toFloat()
            ).toInt()
        // Each animatedValue is cast to Float, so every animator must produce floats or the cast
        // throws.
        val srcCompareItemInfo = contract.interpolateLayoutInfo(
            from = srcOldLayoutInfo,
            to = srcNewLayoutInfo,
            fraction = srcCollapseAnimator.animatedValue as Float
        )
        val dstCompareItemInfo = contract.interpolateLayoutInfo(
            from = dstOldLayoutInfo,
            to = dstNewLayoutInfo,
            fraction = dstExpandAnimator.animatedValue as Float
        )
        // If srcPosition equals dstPosition, mapOf keeps only the later pair, so the destination
        // info wins.
        val intermediateLayoutInfo = mapOf(
            srcPosition to srcCompareItemInfo,
            dstPosition to dstCompareItemInfo,
        )
        // The updater ignores its three arguments and returns the same precomputed snapshot.
        contract.layoutManager.updateLayoutInfo(
            doLayout = contract.layoutReady,
            updater = { _, _, _ ->
                ThumbLineLayoutManager.AnchorLayoutInfo.obtain(
                    layoutInfoMap = intermediateLayoutInfo,
                    anchorPosition = srcPosition,
                    anchorOffsetToRVCenter = intermediateOffset,
                )
            },
        )
    }
}
