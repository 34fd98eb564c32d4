package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.VisionUtils2

internal class RecoverCostLogMessage(private val start: Long) : () -> String? {
    /**
     * Reads the clock when invoked, so cost spans from start to message creation.
     */
    override fun invoke(): String {
        return AiUnitUtils.appendElapsedDiff(
            System.currentTimeMillis(),
            start,
            VisionUtils2.newLogBuilder("checkAndRecoverEffect: recover all effects cost = ")
        )
    }
}
