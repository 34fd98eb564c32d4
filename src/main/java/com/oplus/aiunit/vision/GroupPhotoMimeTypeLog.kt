package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * Builds the log message for a media item whose mimeType group photo does not support.
 */
class GroupPhotoMimeTypeLog(
    private val mediaItem: MediaItem
) : () -> String? {
    override fun invoke(): String? {
        // The text is built only when invoked. A null mimeType is appended as "null", giving
        // "mimeType(null)".
        return StringBuilder("<isItemSupportGroupPhoto> mimeType(")
            .append(mediaItem.mimeType)
            .append(") is not support, return false")
            .toString()
    }
}
