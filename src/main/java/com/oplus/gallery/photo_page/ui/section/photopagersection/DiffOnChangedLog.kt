/*
 * Builds the log text for a diff change callback from the captured start and count, so start=3,
 * count=2 gives "[DiffCallback.onChanged] start=3, count=2".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[DiffCallback.onChanged] start`”。[PhotoPagerSection.DiffCallback.onChanged]。
 */
private class DiffOnChangedLog(
    val start: Int,
    val count: Int,
) : kotlin.Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[DiffCallback.onChanged] start=")
            append(start)
            append(", count=")
            append(count)
        }
    }
}
