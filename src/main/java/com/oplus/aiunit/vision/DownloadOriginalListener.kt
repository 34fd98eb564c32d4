/*
 * Copies the allow-download-original flag into the photo menu data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

/**
 * 将是否允许下载原图同步到菜单数据
 */
class DownloadOriginalListener(private val model: PhotoMenuControlViewModel) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        GLog.d("PhotoMenuControlViewModel", 3, "[subscribeStatesFromViewModel] allowDownloadOriginal=$value")
        // Emits a copy of the current menu data with only isDownloadable replaced, so the other
        // menu fields keep their values. A null value is stored unchanged.
        model.mutableMenuData.tryEmit(model.mutableMenuData.value.copy(isDownloadable = value))
    }
}
