package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * Log message describing the detect job when it is cancelled.
 */
internal class DetectJobCancelLog(
    private val detector: EliminateSheet.PasserbyDetector,
) : () -> String {
    /**
     * When detectJob is null, isActive prints as null and the message still builds.
     */
    override fun invoke() = LogTextBuilderUtils.newLogBuilder("[cancel] detectJob:")
        .append(detector.detectJob)
        .append(", isActive:")
        .append(detector.detectJob?.isActive)
        .toString()
}
