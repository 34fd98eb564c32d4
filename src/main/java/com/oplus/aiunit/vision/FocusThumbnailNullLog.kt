/*
 * Fixed log text for a null focus slot, when a default drawable is shown instead.
 */
package com.oplus.aiunit.vision

object FocusThumbnailNullLog : () -> String {
    override fun invoke(): String {
        return "[getFocusPagerThumbnail] focusSlot is null, show default drawable. Maybe PhotoViewModel is not initialized"
    }
}
