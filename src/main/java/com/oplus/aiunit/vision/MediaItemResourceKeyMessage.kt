/*
 * Lazy log message for a failed resource key creation, built from a newLogBuilder prefix with the
 * media item appended.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class MediaItemResourceKeyMessage(private val mediaItem: MediaItem) : () -> String? {
    override fun invoke(): String? = newLogBuilder("[getBitmapFromUri] failed to create resourceKey, mediaItem: ").append(mediaItem).toString()
}
