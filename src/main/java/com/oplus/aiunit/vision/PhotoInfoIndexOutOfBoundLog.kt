/*
 * Formats the out of bound index log for the photo info loader lookup, but only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.details.PhotoDetailsViewModel

internal class PhotoInfoIndexOutOfBoundLog(
    private val index: Int,
    private val cachedIndex: Int,
    private val model: PhotoDetailsViewModel,
) : () -> String? {
    /**
     * slotCount is read when the text is built, not at construction, so it can differ from the
     * count at the failed lookup.
     */
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[getPhotoInfoLoaderByIndex] index is out of bound, index=")
            .append(index).append(", cacheIndex=")
            .append(cachedIndex).append(", cacheSize=").append(model.slotCount).toString()
}
