/*
 * Builds, only when invoked, the failure message for a focus-hint transform load that produced no
 * view data, with both the load key and the media item appended in their string forms.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

internal class FocusHintTransformNullItemLog(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val mediaItem: MediaItem
) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[loadDataFromFocusHintTransform] load failed , cause photoItemViewData is null")
            append(" , key : ")
            append(key)
            append(" , mediaItem : ")
            append(mediaItem)
        }
    }
}
