package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.transform.MirrorOrientation

/**
 * log code of mirror orientation change.
 *
 * mirror - new mirror orientation.
 */
class MirrorOrientationLogMessage(private val mirror: MirrorOrientation) : () -> String {
    /**
     * Yields "[notifyMirrorOrientation] mirror: " followed by the orientation's toString().
     */
    override fun invoke(): String {
        return StringBuilder(
            "[notifyMirrorOrientation] "
        ).append("mirror: ").append(mirror).toString()
    }
}
