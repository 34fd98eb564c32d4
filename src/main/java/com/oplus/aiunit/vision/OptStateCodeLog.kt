/*
 * Builds the log line for a finished optimization state code conversion from the input state, the
 * original code and the output code.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState

import kotlin.jvm.internal.Ref

class OptStateCodeLog(private val optState: GroupPhotoOptState,
    private val originalStateCode: Int?,
    private val stateCode: Ref.IntRef) : () -> String? {
    override fun invoke(): String? {
        // stateCode.element is read when invoke runs, so the output code reflects the IntRef's
        // value at that moment, not at construction. appendIntAndChar adds it followed by '.'.
        return LogMessageFormatter.appendIntAndChar(
            LogMessageBuilder.newLogBuilder("[convertOptimizationStateCode] done. inputState=")
                .append(optState)
                .append(", originalStateCode=")
                .append(originalStateCode)
                .append(", outputCode="),
            stateCode.element,
            '.'
        )
    }
}
