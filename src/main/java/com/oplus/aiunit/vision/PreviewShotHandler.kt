/*
 * Refreshes the page manager's transition preview data whenever a preview shot value arrives.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class PreviewShotHandler(private val model: PhotoPageManagementViewModel) :
    (PhotoInputArgumentsViewModel.PreviewShot?) -> Unit {
    /**
     * The shot itself is not read, and the call happens for null too.
     */
    override fun invoke(it: PhotoInputArgumentsViewModel.PreviewShot?) {
        model.updateTransitionPreviewDataIfNeeded("previewShot")
    }
}
