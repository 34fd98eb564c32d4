package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

class OliveGuideDialogCheck(
    private val viewData: DiffedPhotoItemViewData?,
    private val section: PhotoOliveSection,
) : () -> Unit {

    /**
     * A null view data or new item shows nothing.
     */
    override fun invoke() {
        // Shows the olive guide dialog when the item's content should be taken as olive.
        if (viewData?.newItem != null) {
            // Without a mime type the dialog check is skipped.
            val imageLoaderType = viewData.newItem.mimeType ?: return
            if (section.viewModel.olive.shouldTakeOliveContentType(viewData.newItem.tagFlags, imageLoaderType)) {
                section.handleOliveGuideDialog()
            }
        }
    }
}
