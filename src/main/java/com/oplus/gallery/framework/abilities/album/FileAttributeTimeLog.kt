/*
 * Builds a log line for time spent reading file attributes during bucket entry time setup,
 * appending the stored milliseconds through ConsumedTimeLog when invoked.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.aiunit.vision.ConsumedTimeLog
import com.oplus.aiunit.vision.LogMessageBuilder

internal class FileAttributeTimeLog(private val timeMillis: Long) : Function0<String?> {
    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("setupBucketEntryTime: getFileAttributeView cost=")
        return ConsumedTimeLog.appendTime(timeMillis, builder)
    }
}
