/*
 * Tracks the last selected path and opens the picture editor's crop screen for its content URI.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager

class CropSelectedItemCoroutine(
    private val selectedItems: Set<Path>,
    private val activity: SelectionActivity,
) {
    fun run() {
        // last() throws NoSuchElementException on an empty set; which path counts as last depends
        // on the Set's iteration order.
        val path = selectedItems.last()
        activity.trackSelection(listOf(path))
        val contentUri = DataManager.getContentUri(path)
        // Selection tracking above still happens when no URI resolves; only the crop start is
        // skipped.
        if (contentUri != null) {
            ApiDmManager.getPictureEditorDM().startCropForResult(activity, contentUri)
        }
    }
}
