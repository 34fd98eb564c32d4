/*
 * A lambda that returns the fixed tag text for focus slot diffs.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

internal val FocusSlotDiffTag = {
    "PhotoLnSViewModel.focusSlotViewDataDiff"
}
