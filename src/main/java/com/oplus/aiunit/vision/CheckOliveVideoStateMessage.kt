/*
 * When invoked, builds the log line "checkOliveVideo: isSuccess =" followed by the shared ref's
 * current value, read at call time rather than at construction.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class CheckOliveVideoStateMessage(
    private val isSuccess: Ref.BooleanRef,
) : Function0<String?> {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("checkOliveVideo: isSuccess =")
            .append(isSuccess.element)
            .toString()
    }
}
