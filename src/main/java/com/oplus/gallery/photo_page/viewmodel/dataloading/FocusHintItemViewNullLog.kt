/*
 * Builds, only when invoked, the failure message for a focus-hint load where the view data for a
 * media item came back null. The text is assembled only when the lambda runs, so a logger that
 * skips it never does the string work.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.Snapshot
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class FocusHintItemViewNullLog(
    private val key: PhotoPagingLoadKey,
    private val mediaItem: MediaItem,
    private val path: Path,
    private val index: Int,
    private val data: Snapshot<MediaItem>,
    private val session: DataSession<MediaItem>,
) : () -> String? {
    /**
     * Each captured value appears through its own toString, so the output is only as detailed as
     * those types make it.
     */
    override fun invoke(): String? {
        return "[loadDataFromFocusHint]load failed , cause itemViewData is null , " +
            "key : $key , mediaItem : $mediaItem , path : $path , index : $index , data : $data , session : $session"
    }
}
