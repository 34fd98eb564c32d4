/*
 * Supplies a fixed log message for when layoutPropertyGetter is null.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

object VisibleAnchorPositionNullLog : () -> String? {
    override fun invoke(): String? {
        return "[getVisibleAnchorPosition], layoutPropertyGetter is null."
    }
}
