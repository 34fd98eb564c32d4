/*
 * Forwards timeline scroll positions to the toolbar and tint check. Scroll state changes are
 * ignored.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.business_lib.timeline.view.TimelineView

class TimelineScrollListener(
    private val fragment: TimelineTabFragment
): TimelineView.OnScrollListener {
    override fun onScrollStateChanged(state: Int, type: Int) {}

    override fun onScrolled(position: Int) {
        fragment.toolbarSetter?.setListScrollPosition(position)
        // While the personal filter view is shown, only the toolbar position is updated. Enabling
        // the enter animation and checking the tint are both skipped.
        if (fragment.personalFilterViewWrapper.isShowed()) {
            return
        }
        fragment.enterNeedAnimation = true
        fragment.checkToolbarTint(
            fragment.timelineView.scrollPositionExtend()
        )
    }
}
