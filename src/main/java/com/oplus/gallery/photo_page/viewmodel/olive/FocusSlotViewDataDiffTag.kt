/*
 * Returns a constant tag string for the Olive focus-slot view-data diff.
 */
package com.oplus.gallery.photo_page.viewmodel.olive

/**
 * diff data tag
 */
object FocusSlotViewDataDiffTag : () -> String {
    override fun invoke(): String {
        return "PhotoOliveViewModel.focusSlotViewDataDiff"
    }
}
