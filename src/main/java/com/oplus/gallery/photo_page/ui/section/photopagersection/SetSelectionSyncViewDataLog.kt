/*
 * Builds the log text for a selection where only the view data is synced to match the pager
 * selection. For example, position 2 gives "[setSelection] position=2, only sync viewData to match
 * pager selection".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[setSelection] position=<text>, only sync viewData...`”。
 * [PhotoPagerSection.setSelection]。
 */
private class SetSelectionSyncViewDataLog(
    val position: Int,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[setSelection] position=")
            append(position)
            append(", only sync viewData to match pager selection")
        }
    }
}
