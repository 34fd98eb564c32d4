/*
 * Builds, when invoked, a log line saying a media item is not supported because it has not been
 * scanned, with its media id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class UnscannedMediaLogMessage(
    private val mediaItem: MediaItem,
) : () -> String
{
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("isSupport not scanned, mediaId:").append(mediaItem.mediaId).toString()
    }
}
