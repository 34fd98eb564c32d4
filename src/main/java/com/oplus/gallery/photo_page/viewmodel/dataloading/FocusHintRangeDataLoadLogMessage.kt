package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig

/**
 * Lazy log message describing that photo paging data was loaded from focus-hint-range datasource.
 */
internal class FocusHintRangeDataLoadLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig,
    private val dataFromFocusHintRange: DataSnapshot<PhotoItemViewData>
) : () -> String? {

    /**
     * Build focus-hint-range-data-load message text.
     */
    override fun invoke(): String? {
        // The focusHintRange prefix tells this line apart from the other [loadData] variants,
        // which share the same key, config and data layout.
        return StringBuilder().append("[loadData] load from focusHintRange , key : ").append(key)
            .append(" , loadConfig : ")
            .append(loadConfig).append(" , data : ").append(dataFromFocusHintRange).toString()
    }
}
