package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig

/**
 * Lazy log message describing that photo paging data was loaded from data ability.
 */
internal class DataAbilityDataLoadLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val loadConfig: LoadConfig,
    private val dataFromDataAbility: DataSnapshot<PhotoItemViewData>
) : () -> String? {

    /**
     * Build data-ability-data-load message text.
     */
    override fun invoke(): String? {
        // Same layout as the other [loadData] messages, with the data ability prefix marking this
        // source. data is stringified only if the message is requested.
        return StringBuilder().append("[loadData] load from data ability , key : ").append(key)
            .append(" , loadConfig : ")
            .append(loadConfig).append(" , data : ").append(dataFromDataAbility).toString()
    }
}
