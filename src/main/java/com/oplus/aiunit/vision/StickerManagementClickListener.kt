/*
 * Click handler whose mode picks the action: mode 0 runs the select-all menu item, and any other
 * mode passes the clicked view to the delete confirmation dialog.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerManagement

class StickerManagementClickListener(private val management: StickerManagement, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> management.handleMenuItemClick(management.selectAllMenuItem)
            else -> management.showDeleteConfirmDialog(view)
        }
    }
}
