/*
 * Reacts to visibility changes of a carousel slot by rescheduling the view's hide-mask runnable on
 * the view's handler. It does this only when the slot turns visible and its source type is VIDEO;
 * hidden slots and other source types are ignored.
 */
package com.oplus.aiunit.vision

import android.util.LogPrinter

import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource
import com.oplus.gallery.timelinepage.slotcarouse.SlotCarouselView
import com.oplus.gallery.timelinepage.slotcarouse.SourceType

class CarouselVideoVisibilityListener(private val source: CarouselSource, private val view: SlotCarouselView) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        if (visible) {
            if (source.type == SourceType.VIDEO) {
                if (TimelineUtils.DEBUG_LOG) {
                    // With debug logging on, the handler's queued messages are dumped at priority
                    // 2 (verbose) before the runnable is rescheduled.
                    view.handler.dump(LogPrinter(2, "TIMELINE.SlotCarouselView"), "TIMELINE.")
                }
                // Removing any pending copy first keeps the runnable queued at most once, so
                // repeated visible events do not stack extra hide-mask runs.
                view.handler.removeCallbacks(view.hideMaskRunnable)
                view.handler.post(view.hideMaskRunnable)
            }
        }
    }
}
