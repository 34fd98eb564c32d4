package com.oplus.aiunit.vision

import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowSegmentViewModel

/**
 * Notify item position change to caller.
 */
fun SlidingShowSegmentViewModel<*>.notifyPosition(position: Int) {
    // Position is passed to notifier unchanged; no range check happens here.
    notifier.invoke(position)
}
