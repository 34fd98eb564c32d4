/*
 * Asks QuickImageMapManager to correct a media item's quick image to its final form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cshot.FastCShotImageInfo
import com.oplus.gallery.business_lib.cshot.QuickImageMapManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

suspend fun correctQuickImageToFinalTask(mediaItem: MediaItem) {
    // The same mediaId is the lookup key and, as a Long, the image info id; the last two info
    // fields are null.
    QuickImageMapManager.correctQuickImageToFinal(
        mediaItem.mediaId,
        FastCShotImageInfo(mediaItem.mediaId.toLong(), mediaItem.filePath, null, null)
    )
}
