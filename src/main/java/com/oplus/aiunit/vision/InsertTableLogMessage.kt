/*
 * Builds the insert table log line from the shared StringBuilder reference, read when invoked.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class InsertTableLogMessage(
    private val sbLog: Ref.ObjectRef<StringBuilder>,
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("insertTable: ").append(this.sbLog.element).toString()
    }
}
