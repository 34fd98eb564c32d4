/*
 * Builds the log line for the end of a batch album query, reading the shared StringBuilder
 * reference only when invoked.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class AlbumQueryEndLogMessage(
    private val sbLog: Ref.ObjectRef<StringBuilder>
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("queryExistedAlbumByBatch:end ").append(this.sbLog.element).toString()
    }
}
