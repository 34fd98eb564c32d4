/*
 * Marks an editor menu item as ready to load and gives it the download icon.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.photoeditor.R

object SetDownloadStatusAction : (EditorMenuItemViewData) -> Unit {
    override fun invoke(item: EditorMenuItemViewData) {
        // Items already READY_LOAD return early, so their icon is left as it is.
        if (item.status == ItemStatus.READY_LOAD) {
            return
        }
        item.status = ItemStatus.READY_LOAD
        item.nonDefaultStatusIconResId = R.drawable.ic_editor_download
    }
}
