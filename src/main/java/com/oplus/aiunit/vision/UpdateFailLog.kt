/*
 * Builds log text for a failed update: the count of failed items, then the cost ending in ms, both
 * appended through shared helpers onto one builder.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

class UpdateFailLog(private val failData: List<ImageFile>, private val startTime: Long) : () -> String {
    override fun invoke(): String {
        val builder = VisionUtils.newLogBuilder("processUpdateFail, fail count = ")
        ListLogAppender.appendCount(failData, builder, " , cost = ")
        return LongLogAppender.appendAndBuild(startTime, builder, "ms")
    }
}
