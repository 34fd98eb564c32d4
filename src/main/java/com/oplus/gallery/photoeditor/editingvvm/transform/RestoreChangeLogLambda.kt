/*
 * Lazily builds a log line for a restore change. It reads the clip-rect-changed flag and the
 * relative scale from the section when the message is formatted.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class RestoreChangeLogLambda(private val section: TransformSection) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[onRestoreChange]. isClipRectChanged: ")
            .append(section.gestureAnimator?.isClipRectChanged())
            .append(", relativeScale: ").append(section.scale)
            .toString()
    }
}
