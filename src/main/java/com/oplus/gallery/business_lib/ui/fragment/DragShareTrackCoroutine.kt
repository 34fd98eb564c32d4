/*
 * Reports a drag-share event to floating window tracking, with the selection's image and video
 * counts and a result code.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.track.FloatingWindowTrackHelper

import java.lang.ref.WeakReference

suspend fun trackDragShare(timelineVmRef: WeakReference<TimelineViewModel>, result: Boolean) {
    // If the view model has been collected, the lookup is skipped and both counts go out as null.
    val selectedItemCountAsync = timelineVmRef.get()?.getSelectedItemImageAndVideoCountAsync()
    // Besides the two fixed strings, a successful result is sent as "1" and a failed one as "2".
    FloatingWindowTrackHelper.trackDragShare(
        selectedItemCountAsync?.getInt("key_image_count"),
        selectedItemCountAsync?.getInt("key_video_count"),
        "0",
        "1",
        if (result) {
            "1"
        } else {
            "2"
        }
    )
}
