/*
 * Builds the log line for parsing an optimization state code, reading stateCode.element only when
 * invoked, so it shows the value held at logging time rather than at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import kotlin.jvm.internal.Ref

internal class OptimizationStateCodeLog(
    private val optStateCode: Int,
    private val optState: GroupPhotoOptState,
    private val stateCode: Ref.IntRef
) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[parseOptimizationStateCode] done. inputCode=")
                .append(optStateCode)
                .append(", outputState=").append(optState)
                .append(" stateCode=")
                .append(stateCode.element).append('.')
        }
    }
}
