package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.AiIDPhotoSizeSheet

/**
 * Shows the sheet's current size entry as selected in its size panel (posted by
 * [AiIDPhotoSizeSheet.setCurrentSelected]); kind 22 is the same case as [EditorUiActionRunnable]'s.
 */
class CurrentSelectedRunnable(private val sheet: AiIDPhotoSizeSheet, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            22 -> sheet.sizeUIController?.setSelected(sheet.currentSizeEntry)
        }
    }
}
