/*
 * Builds, on demand, a log message that embeds the time node's string form when disk cache loading
 * is skipped.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode

class TimeNodeDiskCacheSkipLog(val timeNode: TimeNode) : () -> String {
    override fun invoke(): String {
        return "not need to load disk cache, timeNode=${timeNode}"
    }
}
