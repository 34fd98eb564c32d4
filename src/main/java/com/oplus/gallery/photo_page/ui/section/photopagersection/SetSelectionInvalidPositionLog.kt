/*
 * Builds the log text for a setSelection position that is ignored as invalid or already selected,
 * so position 7 gives "[setSelection] ignore, invalid or selected position(7)".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[setSelection] ignore, invalid or selected position(...)`”。
 * [PhotoPagerSection.setSelection]。
 */
private class SetSelectionInvalidPositionLog(
    val position: Int,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[setSelection] ignore, invalid or selected position(")
            append(position)
            append(')')
        }
    }
}
