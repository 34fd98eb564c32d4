/*
 * Collects lens-enabled updates. When the page's lens manager reports the lens function as
 * available, it logs and then emits a copy of the current menu data that carries the new value.
 * Otherwise the update is dropped.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

/**
 * photo菜单lens状态收集
 *
 */
class PhotoMenuLensStateCollector(private val model: PhotoMenuControlViewModel) : Function1<Boolean?, Unit> {
    override fun invoke(isLensEnabled: Boolean?) {
        if (model.pageViewModel.outputChannels.lensManager.isLensFuncAvailable()) {
            // The logged value is model.isLensEnabled, not the incoming argument.
            GLog.d(
                "PhotoMenuControlViewModel", 3,
                LogBuilderUtils.newLogBuilder("[subscribeStatesFromViewModel] isLensEnabled=")
                    .append(model.isLensEnabled).toString()
            )
            val menuData = model.mutableMenuData.value
            // copy keeps every other menu field. A null argument is stored as null, and tryEmit
            // does not suspend.
            model.mutableMenuData.tryEmit(menuData.copy(isLensEnabled = isLensEnabled))
        }
    }
}
