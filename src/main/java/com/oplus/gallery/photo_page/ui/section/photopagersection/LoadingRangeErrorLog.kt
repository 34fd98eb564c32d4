/*
 * Builds the log message, only when invoked, naming the selection that focus moves to after a
 * loading range error.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

private data class LoadingRangeErrorLog(
    private val selection: Int,
): () -> String {
    override fun invoke(): String {
        return "[onLoadingRangeError] change focus to $selection"
    }
}
