/*
 * Builds a content log line from a shared builder reference, read only when invoked.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

internal class ContentLogLambda(
    private val sbLog: Ref.ObjectRef<StringBuilder>
) : () -> String {
    override fun invoke(): String = "printContentLog: " + sbLog.element
}
