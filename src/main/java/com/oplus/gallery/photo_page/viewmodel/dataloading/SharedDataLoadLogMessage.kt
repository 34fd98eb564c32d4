package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig

/**
 * Lazy log message describing that photo paging data was loaded from shared datasource.
 */
internal class SharedDataLoadLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig,
    private val dataFromShare: DataSnapshot<PhotoItemViewData>
) : () -> String? {

    /**
     * Build shared-data-load message text.
     */
    override fun invoke(): String? {
        // The text is assembled only on invoke, so stringifying dataFromShare costs nothing until
        // the message is requested.
        return StringBuilder().append("[loadData] load from shared , key : ").append(key).append(" , loadConfig : ")
            .append(loadConfig).append(" , data : ").append(dataFromShare).toString()
    }
}
