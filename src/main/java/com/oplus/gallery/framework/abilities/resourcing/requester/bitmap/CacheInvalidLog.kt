/*
 * Builds, when invoked, the debug line logged after a bitmap is requested from source. It holds
 * the time elapsed since start, formatted by LogFormatUtils.appendTimedText with an "ms, " suffix,
 * followed by the requester's options.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * Takes start before requester, the reverse of CacheInvalidAfterAwaitLog's parameter order.
 */
class CacheInvalidLog(
    private val start: Long, private val requester: AbsGalleryMediaBitmapRequester
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.buildLog("[request] cache invalid, total=").apply {
            LogFormatUtils.appendTimedText(
                start,
                this,
                "ms, "
            )
            append(requester.options)
        }.toString()
    }
}
