/*
 * Runs a long-press selection on the timeline. Kind 0 hit-tests the original touch point and
 * stores the result in selectIndex, and any other kind reuses the selectIndex already stored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.view.TimelineSlidingSelectProcessor
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.foundation.util.debug.GLog

class SlidingSelectRunnable(private val processor: TimelineSlidingSelectProcessor, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val x: Float = processor.downX
                val y: Float = processor.downY
                var offsetY = 0
                processor.timelineView?.let {
                    // The scroll offset applies only to a TimelineView; any other view, or a null
                    // view, leaves it at 0.
                    offsetY = if (it is TimelineView) it.scrollY else 0
                }
                val index: Int = processor.presentationManager.curPresentation
                    .findVisibleItemUnder(x.toInt(), y.toInt() + offsetY)
                // The index is stored even when it is -1, so a later run of the other kind reads
                // it.
                processor.selectIndex = index
                GLog.d("TimelineSlidingSelectProcessor") { "longPressSelectRunnable. index=$index" }
                if (index != -1) {
                    processor.longPressAction(index)
                }
            }

            else -> {
                GLog.d("TimelineSlidingSelectProcessor") { "longPressSelectRunnable. selectIndex=${processor.selectIndex}" }
                // There is no -1 check here, so longPressAction can receive -1.
                processor.longPressAction(processor.selectIndex)
            }
        }
    }
}
