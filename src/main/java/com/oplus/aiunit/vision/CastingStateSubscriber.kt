/*
 * Receives casting on/off changes, logs each one, and pushes updated menu data into the view
 * model's flow.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel
import kotlin.jvm.internal.Lambda

// 投屏状态变化时同步更新菜单控制状态
class CastingStateSubscriber(private val viewModel: PhotoMenuControlViewModel) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    public override fun invoke(castState: Boolean) {
        GLog.d("PhotoMenuControlViewModel", 3, "[subscribeStatesFromViewModel] isCasting=" + castState)
        // Copies the current menu data so that every field except isCasting keeps its value.
        viewModel.mutableMenuData.tryEmit(viewModel.mutableMenuData.value.copy(isCasting = castState))
    }
}
