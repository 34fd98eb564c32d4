/*
 * Detaches the border section's caption view and clears its reference; the caption view must be
 * non-null, otherwise the !! throws.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.border.BorderSection

class RemoveCaptionViewCoroutine(private val section: BorderSection) {

    suspend operator fun invoke() {
        section.removeExtraViewFromBaseUIView(section.captionTextView!!)
        section.captionTextView = null
    }
}
