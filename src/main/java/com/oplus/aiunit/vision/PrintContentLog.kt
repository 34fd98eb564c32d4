/*
 * Logs whatever builder the shared reference holds when invoked.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class PrintContentLog(private val sbLog: Ref.ObjectRef<StringBuilder>) : () -> String {
    override fun invoke(): String = "printContentLog: ${sbLog.element}"
}
