/*
 * Builds the log text reporting that a follower presentation, identified by its type, has no
 * nearest time node.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

class ScrollFollowerLogMessage(private val follower: BasePresentation<*>) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("syncScrollPickedDayByDay. follower[")
            .append(follower.type).append("] haven't nearest TimeNode.")
            .toString()
    }
}
