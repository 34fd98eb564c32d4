/*
 * Reacts to each page operation state change by logging it at debug level. It then emits a copy of
 * the current menu data in which only pageOperationState is replaced.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

internal class PageStateObserver(val viewModel: PhotoMenuControlViewModel) : (PageOperationState) -> Unit {
    override fun invoke(pageOperationState: PageOperationState) {
        GLog.d("PhotoMenuControlViewModel", 3) {
            newLogBuilder("[subscribeStatesFromViewModel] pageOperationState changed: ").append(pageOperationState)
                .toString()
        }
        // copy keeps every other menu field from the current value, and tryEmit does not suspend,
        // so this observer can run outside a coroutine.
        viewModel.mutableMenuData.tryEmit(
            viewModel.mutableMenuData.value.copy(
                pageOperationState = pageOperationState
            )
        )
    }
}
