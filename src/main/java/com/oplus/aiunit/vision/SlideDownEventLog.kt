/*
 * Supplies, on demand, a log message for a pager slide-down event, appending the event through its
 * string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.SlideDownEvent

class SlideDownEventLog(private val slideDownEvent: SlideDownEvent) : Function0<String?> {

    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onPagerSlideDownEvent] slideEvent=").append(slideDownEvent).toString()
    }
}
