/*
 * Builds a message for a media item that could not be found, giving the requested index, the
 * cached index and the model's slot count.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.details.PhotoDetailsViewModel

internal class PhotoInfoLoaderLog(
    private val index: Int,
    private val cachedIndex: Int,
    private val model: PhotoDetailsViewModel
) : () -> String {
    /**
     * The slot count is read when invoked.
     */
    override fun invoke() = StringBuilder("[getPhotoInfoLoaderByIndex] can't get mediaItem, index=")
        .append(index).append(", cacheIndex=").append(cachedIndex)
        .append(", cacheSize=").append(model.slotCount)
        .toString()
}
