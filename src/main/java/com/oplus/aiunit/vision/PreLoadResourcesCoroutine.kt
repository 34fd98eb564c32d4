package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that preloads the view model's resources inside a trace section.
 */
fun PhotoContentLoadingViewModel.preLoadResourcesCoroutine(): suspend CoroutineScope.() -> Unit = {
	GTrace.trace("PhotoContentLoadingViewModel.preLoadResourcesAsync",
		PreLoadResourcesAction(this@preLoadResourcesCoroutine))
}
