/*
 * Builds the log text for a setSelection position that lies outside the data range. The range is
 * appended through IntRange's toString, so position 12 with range 0..9 gives "...position(12) not
 * in dataRange(0..9)".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import kotlin.ranges.IntRange

/**
 * 日志“`[setSelection] ignore, position(...) not in dataRange(...)`”。
 * [PhotoPagerSection.setSelection]。
 */
private class SetSelectionOutOfRangeLog(
    val position: Int,
    val dataRange: IntRange,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[setSelection] ignore, position(")
            append(position)
            append(") not in dataRange(")
            append(dataRange)
            append(')')
        }
    }
}
