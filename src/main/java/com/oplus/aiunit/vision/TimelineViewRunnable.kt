/*
 * Runs one of two timeline view actions: mode 0 hides the fast scroller, and any other mode reruns
 * the presentation layout.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.foundation.util.debug.GLog

class TimelineViewRunnable(private val view: TimelineView, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> view.hideFastScroller()
            else -> {
                GLog.d("TIMELINE.TimelineView", "layoutRunnable.run")
                // The width leaves out the start and end padding, so a width of 1080 with 24
                // padding on each side gives 1032.
                view.presentationManager.onLayout(view.getWidth() - view.getPaddingStart() - view.getPaddingEnd(), view.getHeight())
            }
        }
    }
}
