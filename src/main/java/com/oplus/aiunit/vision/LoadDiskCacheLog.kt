/*
 * Builds a log line only when invoked, naming the time node whose disk cache is being loaded.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode

internal class LoadDiskCacheLog(private val timeNode: TimeNode) : () -> String? {
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("load disk cache, timeNode=").append(timeNode).toString()
}
