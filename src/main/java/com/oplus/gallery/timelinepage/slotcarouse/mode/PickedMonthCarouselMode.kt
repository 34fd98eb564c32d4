/*
 * Month mode keeps every CarouselMode default: videos only, capped at 3000 ms, with the item index
 * as the node index.
 */
package com.oplus.gallery.timelinepage.slotcarouse.mode

import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel

class PickedMonthCarouselMode(
    timelineView: TimelineView, timelineViewModel: TimelineViewModel
) : CarouselMode(timelineView, timelineViewModel)
