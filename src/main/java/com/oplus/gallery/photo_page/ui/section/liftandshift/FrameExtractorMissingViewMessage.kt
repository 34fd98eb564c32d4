/*
 * Supplies a constant log text for when no presentation view is found.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object FrameExtractorMissingViewMessage : () -> String?{
    override fun invoke(): String? {
        return "[fetchFrameExtractor] cannot find current presentation view."
    }
}
