/*
 * Lazily formats a page-result log from the section's state: whether a transition bitmap exists,
 * the media item path, and the current focus id.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

class PhotoContainerFocusLog(
    private val section: PhotoContainerSection,
    private val currentFocusId: String,
) : () -> String {

    /**
     * Reads the section when invoked, not when this object is constructed.
     */
    override fun invoke(): String {
        return StringBuilder()
            .append("[onResponsePageResult]").append(" ")
            .append("hasThumbnail").append("=")
            .append(section.transitionBitmap != null)
            .append(",")
            .append("targetId").append(":")
            .append(section.mediaItemPath)
            .append(", ")
            .append("currentFocus").append(":")
            .append(currentFocusId)
            .toString()
    }
}
