/*
 * Fills a ZoomConfig for the current presentation. It chooses which presentation list pinch zoom
 * may move through, whether the zoom follows the fingers, the interpolator, and the focus
 * strategy.
 */
package com.oplus.gallery.timelinepage

import android.view.animation.LinearInterpolator
import com.oplus.gallery.business_lib.timeline.animation.FastInSlowOutInterpolator
import com.oplus.gallery.business_lib.timeline.presentation.ZoomConfig
import com.oplus.gallery.timelinepage.strategy.TimelineTabSwitchFocusStrategy

class ZoomConfigUpdater(private val fragment: TimelineTabFragment): (ZoomConfig) -> Unit {
    override fun invoke(zoomConfig: ZoomConfig) {
        val currentType = fragment.timelineView.curPresentationType()
        // Branches are checked in order. In selection mode, the selection list is used if it
        // contains the current type; otherwise zoom gets an empty list. Outside selection mode,
        // the my-photo list takes precedence over the picked list.
        if (fragment.timelineView.isSelectionMode
            && fragment.zoomPresentationScope.selectionMyPhotoZoomList.contains(currentType)
        ) {
            zoomConfig.setPresentationList(fragment.zoomPresentationScope.selectionMyPhotoZoomList)
            zoomConfig.isFollowFingers = true
        } else if (fragment.timelineView.isSelectionMode) {
            zoomConfig.setPresentationList(emptyList())
        } else if (fragment.zoomPresentationScope.myPhotoZoomList.contains(currentType)) {
            zoomConfig.setPresentationList(fragment.zoomPresentationScope.myPhotoZoomList)
            zoomConfig.isFollowFingers = true
        } else if (fragment.zoomPresentationScope.pickedPhotoZoomList.contains(currentType)) {
            zoomConfig.setPresentationList(fragment.zoomPresentationScope.pickedPhotoZoomList)
            zoomConfig.isFollowFingers = false
        } else {
            zoomConfig.setPresentationList(emptyList())
        }
        // The interpolator is linear when either the current or the last presentation is in the
        // picked list. For example, going from a picked type to a my-photo type still uses linear.
        zoomConfig.interpolator = if (
            !fragment.zoomPresentationScope.pickedPhotoZoomList.contains(currentType)
            && !fragment.zoomPresentationScope.pickedPhotoZoomList.contains(
                fragment.timelineView.lastPresentation().type
            )
        ) {
            FastInSlowOutInterpolator()
        } else {
            LinearInterpolator()
        }
        // A new focus strategy object is created on every update.
        zoomConfig.focusStrategy = TimelineTabSwitchFocusStrategy(fragment.timelineViewModel)
    }
}
