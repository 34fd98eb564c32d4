/*
 * Callback object that sends a drag-fast-scroll tracking event through TimelineTrackHelper each
 * time it is invoked.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.business_lib.helper.TimelineTrackHelper

object DragFastScrollTracker: () -> Unit {

    override fun invoke() {
        TimelineTrackHelper.trackSendDragFastScrollBar()
    }

}
