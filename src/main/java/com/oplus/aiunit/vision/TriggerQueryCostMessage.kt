/*
 * Builds a log line with the time since the processor's sync start, measured when invoked.
 */
package com.oplus.aiunit.vision

import android.os.SystemClock
import com.oplus.gallery.framework.abilities.gcloudsync.ExternalSafeBoxProcessor

internal class TriggerQueryCostMessage(private val processor: ExternalSafeBoxProcessor) :
    () -> String {
    override fun invoke(): String {
        return newLogBuilder("triggerQuery cost:")
            .append(((SystemClock.elapsedRealtime()) - processor.syncStartTime))
            .toString()
    }
}
