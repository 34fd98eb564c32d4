/*
 * Handles a presentation type switch in order: it switches the view model's sliding window to the
 * new type, notifies any callback with both types, redraws, and hides the fast scroller.
 */
package com.oplus.gallery.business_lib.timeline.view

internal class SlidingWindowSwitchHandler(private val timelineView: TimelineView) : (String, String) -> Unit {
    override fun invoke(oldType: String, newType: String) {
        with(timelineView) {
            timelineViewModel.switchSlidingWindow(newType)
            switchCallback?.invoke(oldType, newType)
            invalidate()
            hideFastScroller()
            // The scrollbar is enabled from curPresentation as read after the earlier steps.
            isVerticalScrollBarEnabled = presentationManager.curPresentation.internalScrollbarEnable
        }
    }
}
