/*
 * Day mode shows only the first index and plays a video for its full duration, with no cap.
 */
package com.oplus.gallery.timelinepage.slotcarouse.mode

import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource

class PickedDayCarouselMode(
    timelineView: TimelineView, timelineViewModel: TimelineViewModel
) : CarouselMode(timelineView, timelineViewModel) {
    override fun convertIndexToSource(list: List<Int>): List<CarouselSource> {
        return if (list.isNotEmpty()) {
            // If the first index yields no source, the result is empty; later indexes are not
            // tried.
            listOf(createCarouselSource(list.first()) ?: return emptyList())
        } else emptyList()
    }

    override fun getVideoDuration(duration: Int): Int = duration

}
