/*
 * After three seconds, sets the view model's loading flag to true. Ten seconds later it logs a
 * timeout and sets the flag back to false. Cancelling the coroutine during either delay skips the
 * remaining steps.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.PhotoFuncViewModel
import kotlinx.coroutines.delay

class QuickLoadingChecker(
    private val viewModel: PhotoFuncViewModel
) {
    suspend fun checkQuickLoadingState() {
        delay(3000L)
        viewModel._loading.updateValueIfChanged(true)
        GLog.i("PhotoFuncViewModel", 3, QuickLoadingWaitLog)
        delay(10000L)
        GLog.e("PhotoFuncViewModel", 3, QuickLoadingTimeoutLog)
        viewModel._loading.updateValueIfChanged(false)
    }
}
