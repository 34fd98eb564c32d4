/*
 * Wires the timeline tab's views and listeners once the fragment's view exists. It looks up the
 * header, frame and footer layouts. It then either runs the refresh task immediately for a picked
 * presentation, or applies the cached sync state to the header and footer. Finally it attaches the
 * drag, scroller, switch, click, scroll, zoom and sync-scroll callbacks to the timeline. The order
 * matters because later steps read timelineFrameLayout, which is set near the start. If the frame
 * layout is missing, the safe calls silently leave the footer, fast scroller and drag hooks unset.
 */
package com.oplus.gallery.timelinepage

import android.view.View
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.timelinepage.strategy.TimelineTabSyncScrollStrategy

class InitTimelineViewAction(
    private val fragment: TimelineTabFragment,
    private val view: View
): () -> Unit {
    override fun invoke() {
        fragment.registerCloudSwitchChangeListener()
        fragment.headerLayout = view.findViewById(R.id.timeline_header)
        fragment.timelineFrameLayout = view.findViewById(R.id.timeline_frame_layout)
        fragment.footerLayout = fragment.timelineFrameLayout?.findViewById(R.id.timeline_footer)
        // Any refresh already posted is removed first, so the task runs now and does not run a
        // second time later.
        if (fragment.isCurrentInPickedPresentation()) {
            fragment.timelineFrameLayout?.removeCallbacks(fragment.refreshTask)
            fragment.refreshTask.run()
        } else {
            fragment.headerLayout?.run {
                showCloudSyncGuide((fragment.activity as? BaseActivity)?.isFirstColdStartToday ?: false)
                applySyncStateInfo(fragment.syncStateInfo)
            }
            fragment.footerLayout?.run { applySyncStateInfo(fragment.syncStateInfo) }
        }
        // Every drag start on the frame layout sends a fast-scroll tracking event.
        fragment.timelineFrameLayout?.onDragStart = DragFastScrollTracker
        fragment.fastScroller = fragment.timelineFrameLayout?.findViewById(R.id.timeline_fast_scroller)
        fragment.timelineFrameLayout?.onScrollerStateChangeListener = fragment.fastScrollerStateChangeListener
        // The current order is applied before the listeners are attached. In reverse order, the
        // view is then scrolled to the top.
        fragment.switchOrder(fragment.isPositiveOrder())
        fragment.timelineView.switchCallback = SwitchCallback(fragment)
        fragment.timelineView.setOnElementClickListener(fragment)
        fragment.timelineView.addOnScrollListener(TimelineScrollListener(fragment))
        fragment.timelineView.setZoomConfigUpdater(ZoomConfigUpdater(fragment))
        fragment.timelineView.setSyncScrollStrategy(TimelineTabSyncScrollStrategy(fragment.timelineViewModel, CurrentPresentationTypeSupplier(fragment)))
        if (fragment.isPositiveOrder().not()) {
            fragment.timelineView.scrollToTop()
        }
        fragment.timelineViewModel.isPositiveOrder.observeForever(fragment.positiveOrderObserver2)
    }
}
