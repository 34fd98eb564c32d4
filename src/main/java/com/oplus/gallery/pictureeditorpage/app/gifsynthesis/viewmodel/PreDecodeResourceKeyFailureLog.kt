/*
 * Builds, only when invoked, the log text for a failed resource key, including the item's path.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

private class PreDecodeResourceKeyFailureLog(private val mediaItem: MediaItem) : () -> String {
    override fun invoke(): String = "[preDecodeThumbnailForViewGallery] failed to create resourceKey, path=" +
            mediaItem.path
}
