/*
 * Builds the log text for a diff removal callback from the captured start and count, so start=6,
 * count=1 gives "[DiffCallback.onRemoved] start=6, count=1".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[DiffCallback.onRemoved] start=<text>, count=...`”。[PhotoPagerSection.DiffCallback.onRemoved]。
 */
private class DiffOnRemovedLog(
    val start: Int,
    val count: Int,
) : kotlin.Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[DiffCallback.onRemoved] start=")
            append(start)
            append(", count=")
            append(count)
        }
    }
}
