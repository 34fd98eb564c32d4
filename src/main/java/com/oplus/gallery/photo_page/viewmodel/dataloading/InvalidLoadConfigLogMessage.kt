package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig

/**
 * Lazy log message describing that load config is invalid.
 */
internal class InvalidLoadConfigLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig
) : () -> String? {

    /**
     * Build invalid-load-config message text.
     */
    override fun invoke(): String? {
        // Built only when invoked, so key and loadConfig are stringified at that moment, not when
        // this object is created.
        return StringBuilder().append("[loadData] ignore , invalid config ,key : ").append(key)
            .append(" , loadConfig : ")
            .append(loadConfig).toString()
    }
}
