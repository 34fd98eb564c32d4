/*
 * Starts deleting the shared original file behind the current item and then ends the menu action.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoMenuSharedMediaDeleteActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
) : PhotoMenuActionRule(TAG, actionId, viewModel) {
    override fun execute(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit,
    ) {
        // The item's path goes in as a one-element set, together with this rule's actionId.
        viewModel.sharedMedia.startDeleteSharedOriginFiles(setOf(mediaItem.path), actionId)
        // onDone runs as soon as the delete has been started, without waiting for it to finish.
        onDone.invoke()
    }

    companion object {
        private const val TAG = "PhotoMenuSharedMediaDeleteActionRule"
    }
}
