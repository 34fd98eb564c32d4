/*
 * Builds a debug log line only when invoked. The line names the requester's original resource,
 * then the time elapsed since start, added by LogFormatUtils.appendTimedText with an "ms, "
 * suffix, then the requester's options. TryLoadFromCache hands it to GLog.d after its cache read.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

class CacheInvalidAfterAwaitLog(
    private val requester: AbsGalleryMediaBitmapRequester, private val start: Long
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.buildLog("[request] ").apply {
            append(requester.originalResource)
            append(" cache invalid, get bitmap from cache after await. total=")
            LogFormatUtils.appendTimedText(
                start,
                this,
                "ms, "
            )
            append(requester.options)
        }.toString()
    }
}
