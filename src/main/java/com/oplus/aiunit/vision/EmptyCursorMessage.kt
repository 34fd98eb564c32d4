/*
 * Supplies a fixed log message for when the media item cursor is null.
 */
package com.oplus.aiunit.vision

object EmptyCursorMessage : () -> String? {
    override fun invoke(): String = "<loadImageInfoMapFromMediaIdList> itemCursor is null! return empty map"
}
