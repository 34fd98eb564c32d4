package com.oplus.gallery.photo_page.viewmodel.outputmanager

/**
 * Supplies the trace tag used for the focus slot view data.
 */
object FocusSlotViewDataTag : () -> String {
    /**
     * Returns the same fixed tag on every call, so these traces group together.
     */
    override fun invoke(): String = "PhotoPageCastingManager.focusSlotViewData"
}
