/*
 * Keeps a set of pending menu-item text tips and shows at most one of them in a tooltip, choosing
 * the pending tip with the lowest order whose anchor view can be found. show only records a tip;
 * nothing appears until invalidate or restoreTemporaryDismiss runs showPrioritizedTips.
 * lastShownTips tracks the displayed tip, so a tip already showing is not reshown, and dismiss can
 * notify its text and drop it from the pending set.
 */
package com.oplus.gallery.photo_page.ui.section.photomenu

import android.content.Context
import android.view.MenuItem
import android.view.View
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.aiunit.vision.TextTipsRunnable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuItemTips.ItemTipsText

class PhotoMenuTextTips(
    internal val context: Context,
    private val allowShowTips: () -> Boolean
) : IPhotoMenuTextTips {

    companion object {
        private const val TAG = "PhotoMenuTextTips"
    }

    internal var tooltips: COUIToolTips? = null
    /**
     * Stays set after temporaryDismiss, so restoreTemporaryDismiss can show the same tip again.
     */
    private var lastShownTips: TipsInfo? = null

    /**
     * TipsInfo equality uses only the menu item id, so a second show for the same item is ignored
     * while the first is still pending.
     */
    private val pendingTips = mutableSetOf<TipsInfo>()

    /**
     * Removing the tip from the pending set keeps later showPrioritizedTips calls from bringing it
     * back.
     */
    internal fun clearCurrentTip() {
        lastShownTips?.also { itemTips ->
            if (tooltips?.isShowing == true) {
                dismissPopup()
            }
            pendingTips.remove(itemTips)
            lastShownTips = null
        }
    }

    private fun dismissPopup() {
        if (tooltips?.isShowing == true) {
            // The listener is cleared first so that this forced dismissal does not trigger it.
            tooltips?.setOnDismissListener(null)
            tooltips?.dismissImmediately()
        }
    }

    internal fun innerShow(view: View, text: ItemTipsText) {
        if (!allowShowTips()) {
            GLog.d(TAG) { "[innerShow] allowShowTips is false" }
            return
        }
        // Posting defers the display to the view's message queue rather than showing it inside
        // this call.
        view.post(TextTipsRunnable(view, text, this))
    }

    internal fun showPrioritizedTips() {
        val tips = pendingTips.toList().sortedBy { it.textTips.order }
        for (tip in tips) {
            // For example, with pending orders 1 and 2 where item 1's anchor is null, item 2 is
            // shown.
            val anchorView = tip.anchorViewGetter(tip.menuItem.itemId) ?: continue

            tooltips ?: run {
                tooltips = COUIToolTips(context).apply {
                    setDismissOnTouchOutside(false)
                }
            }

            // Returning early here avoids flicker when the same tip is already visible.
            if (tooltips?.isShowing == true && tip == lastShownTips) {
                break
            }

            dismissPopup()
            // This is recorded even when innerShow then returns early because allowShowTips is
            // false.
            lastShownTips = tip
            innerShow(anchorView, tip.textTips)
            // Only the first tip, by order, whose anchor view exists is handled.
            break
        }
    }

    class TipsInfo(
        val menuItem: MenuItem,
        val textTips: ItemTipsText,
        val anchorViewGetter: ((Int) -> View?)
    ) {

        override fun equals(other: Any?): Boolean {
            return other is TipsInfo && menuItem.itemId == other.menuItem.itemId
        }

        override fun hashCode(): Int {
            return menuItem.itemId.hashCode()
        }

        override fun toString(): String {
            return "TipsInfo(menuItem=$menuItem, textTips=$textTips, anchorViewGetter=$anchorViewGetter)"
        }
    }

    override fun destroy() {
        pendingTips.clear()
        // The pending set is emptied first, but dismiss still calls onDismiss for the tip
        // currently shown.
        dismiss()
    }

    override fun dismiss() {
        lastShownTips?.also { currentTips ->
            clearCurrentTip()
            currentTips.textTips.onDismiss()
        }
    }

    override fun invalidate(dismissFirst: Boolean) {
        if (pendingTips.isEmpty()) return
        // Hiding the popup first means isShowing is false, so even the same tip is shown again.
        if (dismissFirst) {
            dismissPopup()
        }
        showPrioritizedTips()
    }

    override fun restoreTemporaryDismiss() {
        showPrioritizedTips()
    }

    override fun show(menuItem: MenuItem, tipsText: ItemTipsText, anchorViewGetter: ((Int) -> View?)) {
        pendingTips.add(TipsInfo(menuItem, tipsText, anchorViewGetter))
    }

    override fun temporaryDismiss() {
        dismissPopup()
    }

    override fun clearTextTips(textRes: Int) {
        // Only pending entries are removed; a tooltip already on screen stays visible.
        pendingTips.removeAll { it.textTips.textRes == textRes }
    }
}
