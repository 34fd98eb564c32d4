/*
 * Builds the total-cost log line for bucket entry time setup, converting the stored time with
 * GLog.getTime and ending with a space.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.foundation.util.debug.GLog

internal class BucketTimeTotalLog(private val timeMillis: Long) : Function0<String?> {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("setupBucketEntryTime:total cost=")
            .append(GLog.getTime(timeMillis))
            .append(' ')
            .toString()
    }
}
