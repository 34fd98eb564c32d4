/*
 * Builds the recovery-cost log line by passing the current time, read at invoke, and start to
 * appendElapsedDiff with a prefixed builder.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class RecoverCostLogMessage(private val start: Long) : () -> String? {
    override fun invoke(): String {
        return AiUnitUtils.appendElapsedDiff(
            System.currentTimeMillis(),
            start,
            LogTextBuilderUtils.newLogBuilder("checkAndRecoverEffect: recover all effects cost = ")
        )
    }
}
