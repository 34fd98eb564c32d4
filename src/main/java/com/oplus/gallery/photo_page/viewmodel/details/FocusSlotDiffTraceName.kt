/*
 * Supplies, through invoke, the fixed trace label used when timing focus-slot diffs.
 */
package com.oplus.gallery.photo_page.viewmodel.details

/**
 * 访问焦点Slot时性能耗时日志key
 */
object FocusSlotDiffTraceName : () -> String {
    override fun invoke(): String {
        return "PhotoDetailsViewModel.focusSlotViewDataDiff"
    }
}
