/*
 * Lazily builds a log line with the number of failed image files, then passes the start time and
 * an "ms" suffix to formatTimedText.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

class InsertFailLog(val failData: List<ImageFile>, val startTime: Long) :
    Function0<String?> {
    override fun invoke(): String? {
        val sb = LogMessageBuilder.newLogBuilder("processInsertFail, fail count = ")
        ListAppender.appendListSize(failData, sb, " , cost = ")
        return BitmapSizeAppender.formatTimedText(startTime, sb, "ms")
    }
}
