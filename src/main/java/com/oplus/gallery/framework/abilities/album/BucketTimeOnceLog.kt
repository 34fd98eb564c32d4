/*
 * Builds a log line for one pass of bucket entry time setup, appending the stored elapsed time
 * through ConsumedTimeLog only when invoked.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.aiunit.vision.ConsumedTimeLog
import com.oplus.aiunit.vision.LogMessageBuilder

internal class BucketTimeOnceLog(private val timeMillis: Long) : Function0<String?> {
    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("setupBucketEntryTime: once cost=")
        return ConsumedTimeLog.appendTime(timeMillis, builder)
    }
}
