/*
 * Handles the size panel's cancel menu item. It notifies the panel's listener, if one is set,
 * dismisses the panel fragment, and reports the click as consumed.
 */
package com.oplus.aiunit.vision

import android.view.MenuItem
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizePanelFragment
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment

class DiySizeCancelClickListener(
    private val diySizePanelFragment: DiySizePanelFragment,
    private val panelFragment: PanelFragment,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        diySizePanelFragment.listener?.onCancelled()
        panelFragment.dismiss()
        return true
    }
}
