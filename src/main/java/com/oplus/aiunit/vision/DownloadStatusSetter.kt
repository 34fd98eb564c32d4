/*
 * Marks an editor menu item as ready to load and gives it a download icon.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.photoeditor.R

val DOWNLOAD_STATUS_SETTER: (EditorMenuItemViewData) -> Unit = {
    if (it.status != ItemStatus.READY_LOAD) {
        it.status = ItemStatus.READY_LOAD
        it.nonDefaultStatusIconResId = R.drawable.ic_editor_download
    }
}
