package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

/**
 * Collector for menu data
 */
class MenuDataCollector(private val viewModel: PhotoMenuControlViewModel) {
    suspend operator fun invoke() {
        // Previously emitted data, handed to updateMenuData together with the new data
        var lastData: MenuDependentData? = null
        // Suspends until the flow completes or the collector is cancelled; lastData is null on the
        // first emission.
        viewModel.menuData.collect { data ->
            GLog.d("PhotoMenuControlViewModel", 3, SubscribeSelfFlowLog(data))
            viewModel.updateMenuData(data, lastData)
            lastData = data
        }
    }
}
