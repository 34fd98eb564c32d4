/*
 * Supplier that reads the year-month presentation's timeline info on each call, rather than
 * capturing it once.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineInfo
import com.oplus.gallery.timelinepage.presentation.YearMonthPresentation

class YearMonthTimelineInfoGetter(
    private val presentation: YearMonthPresentation,
) : () -> TimelineInfo {
    override fun invoke(): TimelineInfo = presentation.timelineInfo
}
