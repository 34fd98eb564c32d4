/*
 * Builds, only when invoked, a focus-hint failure message for a null media item that carries a
 * PhotoItemViewData rather than a raw Snapshot.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * 构造与焦点hint相关的日志打印内容
 */
internal class FocusHintMediaItemMissingLog(
    private val key: PhotoPagingLoadKey,
    private val path: Path,
    private val index: Int,
    private val itemViewData: PhotoItemViewData,
    private val session: DataSession<MediaItem>,
) : () -> String? {
    /**
     * The wording matches FocusHintMediaItemNullLog's, so the trailing fields (itemViewData here,
     * data there) are what tells the two messages apart.
     */
    override fun invoke(): String? {
        return "[loadDataFromFocusHint]load failed , cause mediaItem is null , key : $key , path : $path" +
            " , index : $index , itemViewData : $itemViewData , session : $session"
    }
}
