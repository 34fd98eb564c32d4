/*
 * Builds the log text for a diff move callback from the captured source and target positions, so
 * from=2, to=5 gives "[DiffCallback.onMoved] from=2, to=5".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[DiffCallback.onMoved] from=<text>, to=...`”。[PhotoPagerSection.DiffCallback.onMoved]。
 */
private class DiffOnMovedLog(
    val from: Int,
    val to: Int,
) : kotlin.Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[DiffCallback.onMoved] from=")
            append(from)
            append(", to=")
            append(to)
        }
    }
}
