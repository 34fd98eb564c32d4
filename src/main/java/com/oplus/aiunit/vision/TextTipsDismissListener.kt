/*
 * When the tip popup is dismissed, detaches this listener, runs the tip's own dismiss callback,
 * clears the current tip and shows the next prioritized tips.
 */
package com.oplus.aiunit.vision

import android.widget.PopupWindow
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuTextTips
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuItemTips

class TextTipsDismissListener(
    private val menuTextTips: PhotoMenuTextTips,
    private val textTips: PhotoMenuItemTips.ItemTipsText
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // Clearing the listener first means later dismissals of this popup no longer reach this
        // handler.
        menuTextTips.tooltips?.setOnDismissListener(null)
        textTips.onDismiss.invoke()
        menuTextTips.apply {
            clearCurrentTip()
            showPrioritizedTips()
        }
    }
}
