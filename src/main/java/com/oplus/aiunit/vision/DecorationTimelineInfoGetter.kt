/*
 * Reads the presentation's timeline info on each call, so callers get the value current at that
 * moment rather than a copy taken at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineInfo
import com.oplus.gallery.timelinepage.presentation.YearMonthPresentation

class DecorationTimelineInfoGetter(val presentation: YearMonthPresentation) : () -> TimelineInfo {
    override operator fun invoke(): TimelineInfo {
        return presentation.timelineInfo
    }
}
