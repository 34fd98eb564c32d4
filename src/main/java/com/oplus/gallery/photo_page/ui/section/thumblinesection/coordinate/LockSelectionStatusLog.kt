package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.aiunit.vision.VisionUtils2

/**
 * shouldLock is fixed at construction; text builds only on invoke.
 */
internal class LockSelectionStatusLog(val shouldLock: Boolean) : () -> String {
    override fun invoke(): String = VisionUtils2.newLogBuilder("[updateLockSelectionStatus] shouldLock=")
        .append(shouldLock)
        .toString()
}
