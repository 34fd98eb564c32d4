/*
 * Builds the log text for a selection delayed because the pager is in layout. The section's
 * pendingSelection is read when the text is built, not when this object is created, and is
 * labelled scheduledSelection in the output.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[setSelection] delay, in layout`”。[PhotoPagerSection.setSelection]。
 */
private class SetSelectionDelayInLayoutLog(
    val position: Int,
    val section: PhotoPagerSection,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[setSelection] delay, in layout, position=")
            append(position)
            append(", scheduledSelection=")
            append(section.pendingSelection)
        }
    }
}
