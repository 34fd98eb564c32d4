package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig

/**
 * Lazy log message describing that photo paging data was loaded from focus-hint-origin datasource.
 */
internal class FocusHintOriginDataLoadLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig,
    private val dataFromFocusHintOrigin: DataSnapshot<PhotoItemViewData>
) : () -> String? {

    /**
     * Build focus-hint-origin-data-load message text.
     */
    override fun invoke(): String? {
        // Nothing is formatted until invoke, so an unused message object only holds the three
        // references.
        return StringBuilder().append("[loadData] load from focusHintOrigin , key : ").append(key)
            .append(" , loadConfig : ")
            .append(loadConfig).append(" , data : ").append(dataFromFocusHintOrigin).toString()
    }
}
