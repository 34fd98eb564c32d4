/*
 * Builds a log line on demand when a large-thumbnail resource key cannot be created, and includes
 * the media item's path for tracing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

private class LargeThumbnailKeyErrorLog(val mediaItem: MediaItem) : () -> String? {
    override fun invoke(): String? =
        newLogBuilder("[getLargeThumbnailDrawable] ").append("fail to create resourceKey, path=")
            .append(mediaItem.path).toString()
}
