/*
 * Formats the fixed performSegment timeout line, which names a 10000 limit and
 * EliminateState.TIMEOUT; because it is a singleton object, one instance serves every call.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object SegmentTimeoutLog : Lambda<String>(0), Function0<String> {
    override fun invoke(): String =
        "[performSegment] " +
            "failed, because exceed timeout 10000 , " +
            "segmentErrorState=" + EliminateState.TIMEOUT
}
