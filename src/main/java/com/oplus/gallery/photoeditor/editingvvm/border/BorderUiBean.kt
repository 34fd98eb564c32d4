/*
 * One message type for both directions of the "BorderVM/UiBean" channel; id picks the action.
 */
package com.oplus.gallery.photoeditor.editingvvm.border

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.photoeditor.editingvvm.border.caption.BorderCaptionConfig

/**
 * Each action fills only the fields it reads; the rest keep their null defaults.
 */
data class BorderUiBean(
    var id: BorderUiBeanId = BorderUiBeanId.NONE,
    var borderTypeList: List<EditorMenuItemViewData>? = null,
    var displayInfoMenuData: List<EditorMenuItemViewData>? = null,
    var captionConfig: BorderCaptionConfig? = null,
    var srcBitmap: Bitmap? = null
)
