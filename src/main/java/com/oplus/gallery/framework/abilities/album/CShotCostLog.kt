/*
 * Builds the CShot load-and-save cost log from a query time and an album count.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.BitmapSizeAppender
import com.oplus.aiunit.vision.LogMessageBuilder
import kotlin.jvm.internal.Ref

internal class CShotCostLog(val queryTime: Long, val albumCount: Ref.IntRef) : Function0<String?> {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("loadAndSaveCShot cost=")
        BitmapSizeAppender.appendTimedText(queryTime, builder, ",count=")
        // Reads the shared Ref when invoked, so it logs the count held at that moment, not at
        // construction.
        return AiUnitUtils.appendIntAndChar(builder, albumCount.element, ' ')
    }
}
