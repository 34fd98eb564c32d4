/*
 * Builds the log text for a diff insertion callback from the captured start and count, so start=0,
 * count=4 gives "[DiffCallback.onInserted] start=0, count=4".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[DiffCallback.onInserted] start=<text>, count=...`”。[PhotoPagerSection.DiffCallback.onInserted]。
 */
private class DiffOnInsertedLog(
    val start: Int,
    val count: Int,
) : kotlin.Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[DiffCallback.onInserted] start=")
            append(start)
            append(", count=")
            append(count)
        }
    }
}
