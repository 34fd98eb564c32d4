/*
 * Lazily builds the olive video size log with the rotation and target size. After the costTimeMs
 * label, it hands the builder and startTime to ConsumedTimeLog.appendTime.
 */
package com.oplus.aiunit.vision

import android.util.Size
import kotlin.jvm.internal.Ref

class OliveVideoSizeResultLogMessage(
    private val rotation: Int,
    private val targetSize: Ref.ObjectRef<Size>,
    private val startTime: Long,
) : () -> String? {

    /**
     * targetSize is a Ref, so the size printed is whatever it holds when the message is built, not
     * at construction.
     */
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("<calculateOliveVideoSize> rotation=")
        .append(rotation)
        .append(" targetSize=")
        .append(targetSize.element)
        .append(" costTimeMs=")
        .let { builder -> ConsumedTimeLog.appendTime(startTime, builder) }

}
