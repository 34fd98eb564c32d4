/*
 * Builds, only when invoked, the focus-hint failure message for a null media item, listing key,
 * path, index, source snapshot and session.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.Snapshot
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

internal class FocusHintMediaItemNullLog(
    private val key: PhotoPagingLoadKey,
    private val path: Path,
    private val index: Int,
    private val data: Snapshot<MediaItem>,
    private val session: DataSession<MediaItem>,
) : () -> String? {
    /**
     * Nothing is formatted until invoke runs, and each value shown is the one captured at
     * construction, rendered through its toString.
     */
    override fun invoke(): String? {
        return "[loadDataFromFocusHint]load failed , cause mediaItem is null , key : $key , path : $path " +
            ", index : $index , data : $data , session : $session"
    }
}
