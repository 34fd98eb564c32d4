/*
 * Re-adapts the container section's window pixel type to the photo that currently has focus.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

internal class RefreshFocusedPhotoSection(
    private val section: PhotoContainerSection
) : () -> Unit {
    override fun invoke() {
        // Taken from the newest focus diff, this is null when no diff exists yet, and null is
        // passed on unchanged.
        val newFocusedPhotoViewData =
            section.viewModel.dataLoading.diffedFocusViewData.value?.newItem
        section.adaptWindowPixelType(newFocusedPhotoViewData)
    }
}
