package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig

/**
 * Lazy log message describing that photo paging data was loaded from focus-hint-elect datasource.
 */
internal class FocusHintElectDataLoadLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig,
    private val dataFromFocusHintElect: DataSnapshot<PhotoItemViewData>
) : () -> String? {

    /**
     * Build focus-hint-elect-data-load message text.
     */
    override fun invoke(): String? {
        // Text is formed only when invoked. The focusHintElect prefix separates it from the other
        // load-source messages with the same key, loadConfig and data layout.
        return StringBuilder().append("[loadData] load from focusHintElect , key : ").append(key)
            .append(" , loadConfig : ")
            .append(loadConfig).append(" , data : ").append(dataFromFocusHintElect).toString()
    }
}
