/*
 * Pairs an old and a new photo item to tell whether the UI, content, data or media kind changed.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.util.media.MimeTypeUtils

data class DiffedPhotoItemViewData(
    val oldItem: PhotoItemViewData? = null,
    val newItem: PhotoItemViewData? = null,
) {

    /**
     * A missing new item always counts as needing a UI update.
     */
    val isNeedUpdateUI get() = newItem?.needUpdateUI(oldItem) ?: true

    /**
     * Also true when newItem is null.
     */
    val isContentChanged get() = newItem?.isContentEquals(oldItem) != true

    val isDataChanged get() = newItem != oldItem

}

/**
 * True when the old item is missing or not an image and the new item's type checks as an image.
 */
val DiffedPhotoItemViewData.isSwitchingToImageFromOtherType: Boolean
    get() = oldItem?.mimeType?.let { MimeTypeUtils.isImage(it) } != true && MimeTypeUtils.isImage(newItem?.mimeType)

val DiffedPhotoItemViewData.isSwitchingToVideoFromOtherType: Boolean
    get() = oldItem?.mimeType?.let { MimeTypeUtils.isVideo(it) } != true && MimeTypeUtils.isVideo(newItem?.mimeType)
