/*
 * Supplies a fixed log message for an early return when the view data is null.
 */
package com.oplus.aiunit.vision

object SpecialThumbnailRequesterNullLog : () -> String? {
    override fun invoke(): String? {
        return "[updateSpecialThumbnailLoadRequesterIfNeeded] viewData is null, can't get focus media info, return"
    }
}
