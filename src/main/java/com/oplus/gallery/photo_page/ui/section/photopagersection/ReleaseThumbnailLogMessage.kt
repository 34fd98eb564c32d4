/*
 * Supplies the log line saying the reply's slot keeps its thumbnail; the text always ends with
 * "release = false", whatever the slot.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * @return log message for [shouldReleaseThumbnail]
 */
internal class ReleaseThumbnailLogMessage(private val reply: StateReply) : () -> String? {
    /**
     * The slot number is read when this is invoked, not when it is built.
     */
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("shouldReleaseThumbnail slot = ")
            .append(reply.photoSlot.slot)
            .append(", release = false")
            .toString()
    }
}
