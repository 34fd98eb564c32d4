/*
 * Formats, only when invoked, the metadata extraction log line, which pairs the supplied frame
 * count with the controller's duration and frameDuration.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OlivePreviewController

internal class MetadataLogMessage(
    private val controller: OlivePreviewController,
    private val frameCount: Long,
) : () -> String? {
    /**
     * The controller values are read at invocation, so they reflect its state at logging time.
     */
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("extractMetadata: totalDuration=")
            .append(controller.duration)
            .append(" frameCount=")
            .append(frameCount)
            .append(" frameDuration=")
            .append(controller.frameDuration)
            .toString()
    }
}
