/*
 * Builds a log message for a failed resourceKey creation only when invoked, ending with the media
 * item's path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class PreDecodeKeyErrorLog(private val mediaItem: MediaItem) : () -> String? {
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("<preDecodeThumbnail> failed to create resourceKey, path=")
        .append(mediaItem.path)
        .toString()
}
