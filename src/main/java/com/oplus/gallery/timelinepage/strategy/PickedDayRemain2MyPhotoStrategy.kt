/*
 * Keeps the same media item in view when focus switches away from the picked-day presentation.
 * findFocusIndex finds the source anchor and that item's index in the target by its path.
 * syncPosition then centers the target on that index.
 */
package com.oplus.gallery.timelinepage.strategy

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.business_lib.timeline.presentation.ISwitchFocusStrategy
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.presentation.PickedDayPresentation

class PickedDayRemain2MyPhotoStrategy(val viewModel: TimelineViewModel) :
    ISwitchFocusStrategy {
    override fun findFocusIndex(
        index: Int,
        from: BasePresentation<*>,
        to: BasePresentation<*>
    ): Pair<Int, Int> {
        var toType = -1
        var newIndex = -1
        // The cast throws unless the source is a PickedDayPresentation, so this strategy only
        // works when switching from that presentation.
        val sourcePresentation = from as PickedDayPresentation
        newIndex = sourcePresentation.layouter.findSwitchingAnchor(index)
        // Without view data at the anchor, toType stays -1, which makes syncPosition leave the
        // target where it is.
        sourcePresentation.getViewData(newIndex)?.id?.let {
            toType = viewModel.getItemIndexByPath(to.type, it)
            GLog.d(TAG, "syncPositionAndFindFocusIndex, index: $newIndex->$toType, anchorPath=$it")
        }
        return Pair(newIndex, toType)
    }

    override fun syncPosition(
        fromPresentation: BasePresentation<*>,
        fromIndex: Int,
        toPresentation: BasePresentation<*>,
        toIndex: Int
    ) {
        if (toIndex <= -1) {
            return
        }
        toPresentation.layouter.scrollItemToCenter(toIndex)
    }

    companion object {
        private const val TAG = "PickedDayRemain2MyPhotoStrategy"
    }
}
