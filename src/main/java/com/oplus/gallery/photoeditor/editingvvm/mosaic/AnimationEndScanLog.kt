/*
 * Builds a log line from the section's isScanning flag; the flag is read when invoke runs, not
 * when the object is created.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.aiunit.vision.LogTextBuilderUtils

class AnimationEndScanLog(private val section: MosaicSection) : () -> String? {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onAnimationEnd] isScanning=")
            .append(section.isScanning)
            .toString()
    }
}
