/*
 * Handles the floating tab bar for the timeline fragment. Tapping the already selected tab scrolls
 * to the latest content. Selecting a new tab maps its id to a presentation type and starts the
 * timeline's switch animation toward that type. Returning false from onTabSelected rejects the
 * selection.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.foundation.ui.widget.FloatingTabView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.strategy.TimelineTabSwitchFocusStrategy

class FloatingTabSelectedListener(
    private val fragment: TimelineTabFragment
): FloatingTabView.OnTabSelectedListener {

    override fun onClickSelectedTabAgain() {
        fragment.scrollToLatestContent()
    }

    override fun onTabSelected(tabId: Int, forced: Boolean): Boolean {
        GLog.d("TimelineTabFragment", "onTabSelected, id=$tabId")
        val toPresentationType = fragment.getPresentationTypeByTabId(tabId)
        // The selection is rejected only when all three conditions hold: the target is
        // unreachable, the call is not forced, and the target is not personally filtered. Any one
        // of them failing lets the selection through.
        if (!fragment.timelineView.isPresentationReachable(toPresentationType)
            && !forced && !fragment.isPersonalFiltered(toPresentationType)) {
            return false
        }
        // An ongoing scroll is stopped before switching, unless the view is over-scrolling.
        if (fragment.timelineView.isOverScrolling.not()) {
            fragment.timelineView.stopScroll()
        }
        fragment.timelineView.isTouchEventEnabled = true
        // When the tab already matches the current presentation, no animation starts, but true is
        // still returned.
        if (fragment.timelineView.curPresentation().type != toPresentationType) {
            val switchFocusStrategy = TimelineTabSwitchFocusStrategy(fragment.timelineViewModel)
            fragment.timelineView.startSwitchAnimation(
                fragment.timelineView.curPresentation().touchFocusIndex,
                toPresentationType,
                fragment.getSwitchDuration(),
                switchFocusStrategy,
                fragment.isCurPresentationDataEmpty()
            )
        }
        return true
    }
}
