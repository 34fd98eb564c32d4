/*
 * Passes timeline scroll offsets to the fragment's toolbar setter, when there is one, so it can
 * track the list position.
 */
package com.oplus.gallery.business_lib.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.business_lib.timeline.view.TimelineView

class TimelineScrollListenerImpl(
    private val fragment: BaseTimeNodeFragment,
) : TimelineView.OnScrollListener {
    override fun onScrolled(offsetY: Int) {
        fragment.toolbarSetter?.setListScrollPosition(offsetY)
    }

    override fun onScrollStateChanged(newState: Int, offsetY: Int) {
        // Only the change to idle is forwarded; other scroll states are ignored.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.toolbarSetter?.setListScrollStateIdle(fragment.timelineView, offsetY)
        }
    }
}
