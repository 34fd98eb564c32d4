/*
 * Builds, only when invoked, the range-load failure message for a view-data snapshot judged
 * invalid, including the whole snapshot text.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel.PhotoPagingLoadKey

/**
 * 构造与焦点hint相关的日志打印内容
 */
internal class FocusHintRangeInvalidDataLog(
    private val key: PhotoPagingLoadKey,
    private val itemPath: String,
    private val snapshot: DataSnapshot<PhotoItemViewData>,
) : () -> String? {
    /**
     * No space follows "snapshot :", so the snapshot text is joined directly to the label.
     */
    override fun invoke(): String? {
        return "[loadDataFromFocusHintRange] load failed , cause data not valid , " +
            "key : $key , itemPath : $itemPath , snapshot :$snapshot"
    }
}
