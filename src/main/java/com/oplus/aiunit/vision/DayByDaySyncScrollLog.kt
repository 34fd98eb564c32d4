/*
 * Lazy log message for day-by-day scroll syncing, built from each presentation's type and index;
 * for example, trigger type A at index 3 and follower type B at index 5 give
 * "syncScrollPickedDayByDay. trigger[A]:3 -> follower[B]:5".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation

class DayByDaySyncScrollLog(val trigger: BasePresentation<*>, val triggerItemIndex: Int, val follower: BasePresentation<*>, val followerIndex: Int) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("syncScrollPickedDayByDay. trigger[").append(
            trigger.type
        ).append("]:").append(
            triggerItemIndex
        ).append(" -> follower[").append(
            follower.type
        ).append("]:").append(followerIndex).toString()
    }
}
