/*
 * Wraps the view model's preLoadResources as a no-argument action to run later.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel


class PreLoadResourcesAction(private val viewModel: PhotoContentLoadingViewModel) : Function0<Unit> {
    override fun invoke() {
		viewModel.preLoadResources()
	}
}
