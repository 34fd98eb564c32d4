/*
 * Coroutine body that logs, cancels the view model's page job, sets loading to false, then
 * rechecks the quick loading state.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import kotlinx.coroutines.CoroutineScope

class QuickLoadingResetCoroutine(private val viewModel: PhotoFuncViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GLog.d("PhotoFuncViewModel", 3, FocusViewDataLog)
        // pageJob may be null, in which case nothing is cancelled.
        viewModel.pageJob?.cancel()
        viewModel._loading.updateValueIfChanged(false)
        viewModel.checkQuickLoadingState()
    }
}
