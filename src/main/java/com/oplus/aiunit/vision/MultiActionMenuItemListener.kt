/*
 * Handles a menu item click with one of three actions picked by kind, casting target to the type
 * that branch expects. Every branch returns true, so the click always counts as consumed.
 */
package com.oplus.aiunit.vision

import android.view.MenuItem
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizePanelFragment
import com.oplus.supertext.core.di.SuperTextDI

class MultiActionMenuItemListener(
    val target: Any,
    val kind: Int,
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                val b = target as com.oplus.gallery.business_lib.ui.dialog.DetailsDialogHelper
                b.closeListener?.onClose(true)
                b.dismiss()
                return true
            }
            1 -> {
                val b = target as DiySizePanelFragment
                // The entry is confirmed, the panel dismissed and the listener cleared only when
                // the current fragment's finalCheck passes. On failure the panel stays open, but
                // true is still returned.
                if (b.getCurrentFragment().finalCheck()) {
                    b.listener?.onConfirmed(b.getCurrentFragment().getDiyEntry())
                    b.panel?.dismiss()
                    b.listener = null
                }
                return true
            }
            else -> {
                val b = target as com.oplus.supertext.core.deeplink.feature.AddressLinkFeature
                SuperTextDI.onCancelMapAppDownload()
                b.dismissBottomSheetDialog()
                return true
            }
        }
    }

}
