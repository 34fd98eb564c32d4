/*
 * Drives each frame of a thumb line layout change: it blends the old and new item layouts by the
 * animator's progress and recomputes the anchor offset. The layout manager then gets a new layout
 * anchored at the current position. Frames are skipped while the position is -1.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

public class ThumbLineAnimatorListener(
    private val thumbLineContract: ThumbLineContract,
    private val oldItemLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
     private val newItemLayoutInfo: ThumbLineLayoutManager.ItemLayoutInfo,
    private val newPresentationType: PhotoCoordinateLayoutInfoManager.PresentationType,
    private val measuredOffset: Double,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Runs before the position is read and checked, so the check sees the state after the
        // flush.
        thumbLineContract.flushPendingScroll()
        val currentPosition = thumbLineContract.currentPosition
        if (thumbLineContract.currentPosition == -1) {
            GLog.w("ThumbLineContract", null, AnimToggleInvalidPositionLog)
            return
        }
        // The cast needs a float-valued animator; progress runs from 0 at the old layout to 1 at
        // the new one.
        val progress = animation.animatedValue as Float
        val layoutInfo = thumbLineContract.interpolateLayoutInfo(
            oldItemLayoutInfo,
            newItemLayoutInfo,
            progress)
        // The offset percent is always asked for the Detail type, whatever the new presentation
        // type is.
        val relativeOffsetPercent =
            thumbLineContract.thumbLineContractCollaborator.getRelativeOffsetPercent(
                currentPosition,
                PhotoCoordinateLayoutInfoManager.PresentationType.Detail)
        val relativeOffset: Double
        if (newPresentationType.isDetail()) {
            // Integer division truncates; a width of 101 gives 50.
            val width: Int = layoutInfo.width.toInt() / 2
            // With width 200, percent 0.25, measured offset 40 and progress 0.5, this is 100 - 50
            // - 20 = 30, and the measured part fades to 0 at progress 1.
            relativeOffset =
                width - layoutInfo.width * relativeOffsetPercent - measuredOffset * (1 - progress)
        } else {
            // Outside detail mode, only the measured offset is used and it shrinks linearly; with
            // the same numbers it is 20.
            relativeOffset = measuredOffset * (1 - progress)
        }
        thumbLineContract.layoutManager.updateLayoutInfo(
            thumbLineContract.layoutReady,
            AnimatedAnchorLayoutFactory(currentPosition, layoutInfo, relativeOffset))
    }
}
