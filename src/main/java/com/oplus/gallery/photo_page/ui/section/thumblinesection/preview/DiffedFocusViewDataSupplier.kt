package com.oplus.gallery.photo_page.ui.section.thumblinesection.preview

/**
 * Always returns a fixed non-null label (the trace section name).
 */
internal object DiffedFocusViewDataSupplier : () -> String {
    override fun invoke(): String = "PreviewMaskContract.diffedFocusViewData"
}
