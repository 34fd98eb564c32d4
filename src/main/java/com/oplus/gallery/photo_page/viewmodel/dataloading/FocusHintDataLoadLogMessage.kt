package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig

/**
 * Lazy log message describing that photo paging data was loaded from focus-hint datasource.
 */
internal class FocusHintDataLoadLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig,
    private val dataFromFocusHint: DataSnapshot<PhotoItemViewData>
) : () -> String? {

    /**
     * Build focus-hint-data-load message text.
     */
    override fun invoke(): String? {
        // key, loadConfig and dataFromFocusHint are read only on invoke, so the log shows their
        // state at that time rather than at construction.
        return StringBuilder().append("[loadData] load from focusHint , key : ").append(key)
            .append(" , loadConfig : ")
            .append(loadConfig).append(" , data : ").append(dataFromFocusHint).toString()
    }
}
