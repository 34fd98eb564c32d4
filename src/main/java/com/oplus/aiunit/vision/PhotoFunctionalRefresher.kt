/*
 * Refreshes the recycle button's visibility and gravity from the current diffed focus view data,
 * and does nothing while that data is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection

internal class PhotoFunctionalRefresher(private val section: PhotoFunctionalSection) : () -> Unit {
    override fun invoke() {
        val data = section.viewModel.dataLoading.diffedFocusViewData.value
        if (data != null) {
            section.updateRecycleBtnVisibilityAndGravity(data)
        }
    }
}
