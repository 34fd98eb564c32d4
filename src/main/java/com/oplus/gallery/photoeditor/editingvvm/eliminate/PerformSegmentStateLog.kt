/*
 * Lazily formats the performSegment state line from the view model's current segment usage.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PerformSegmentStateLog(
    private val impl: EliminateVM.AiEliminateVMImpl,
) : Lambda<String>(0), Function0<String> {
    /**
     * The line reads impl.segmentUsage when it is invoked, not when it is built, so it shows the
     * value at log time, which may be null.
     */
    override fun invoke(): String =
        "[performSegment] " +
            "executingSegmentUsage = " + impl.segmentUsage
}
