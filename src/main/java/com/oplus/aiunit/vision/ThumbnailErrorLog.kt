/*
 * Builds the log message for a media item whose thumbnail could not be obtained, appending the
 * item's file path through PathMask.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.mask.PathMask

internal class ThumbnailErrorLog(private val item: MediaItem) : () -> String {
    override fun invoke(): String {
        val item = item
        val builder = LogMessageBuilder.newLogBuilder("subScanMedia. Can't get thumbnail. filePath=")
        val filePath = item.filePath
        return LogStringHelper.appendMaskedPath(PathMask, filePath, builder)
    }
}
