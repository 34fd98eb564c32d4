/*
 * Builds the log text for a performed selection, recording whether smooth scrolling is used. For
 * example, position 4 with smooth scrolling gives "[setSelection] position=4,
 * usingSmoothScroll=true".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[setSelection] position=<text>, usingSmoothScroll=...`”。
 * [PhotoPagerSection.setSelection]。
 */
private class SetSelectionSmoothScrollLog(
    val position: Int,
    val usingSmoothScroll: Boolean,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[setSelection] position=")
            append(position)
            append(", usingSmoothScroll=")
            append(usingSmoothScroll)
        }
    }
}
