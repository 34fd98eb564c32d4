/*
 * Applies four margins to a PageContainerSection's default preview area. It does nothing when the
 * area is absent or its layout params are not MarginLayoutParams.
 */
package com.oplus.aiunit.vision

import android.view.ViewGroup.MarginLayoutParams
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection

internal class PageMarginUpdater(
        private val section: PageContainerSection
) : (Int, Int, Int, Int) -> Unit {
    override fun invoke(left: Int, top: Int, right: Int, bottom: Int) {
        (section.defaultPreviewArea?.layoutParams as? MarginLayoutParams)?.let { marginLayoutParams: MarginLayoutParams ->
            marginLayoutParams.setMargins(left, top, right, bottom)
            // Assigning the layout params back is what makes the view lay out again with the new
            // margins.
            section.defaultPreviewArea?.layoutParams = marginLayoutParams
        }
    }
}
