package com.oplus.gallery.pictureeditorpage.scene

/**
 * A tip that an edit item does not support the current picture.
 */
interface IEditorUnSupportTips {
    /**
     * Whether the tip applies to the item with this view id.
     */
    fun shouldShowTips(targetPopupViewId: Int): Boolean

    /**
     * Shows the tip; nextAction runs when the user goes on anyway.
     */
    fun showTips(nextAction: () -> Unit)
}
