/*
 * Lazily formats a log line with the media id of an item whose file path was null during
 * photo-to-PDF conversion.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

internal class PhotoToPdfFilePathLog(
    val item: MediaItem // 媒体数据项
) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder()
            .append("onPhotoToPdfClick: filePath is null, mediaId = ")
            .append(item.mediaId)
            .toString()
    }
}
