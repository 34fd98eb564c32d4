/*
 * Returns the builder's contents at the moment of invocation, so anything appended after
 * construction is included.
 */
package com.oplus.aiunit.vision

internal class LogBuilderSupplier(private val logBuilder: StringBuilder) : () -> String {
    override fun invoke(): String = logBuilder.toString()
}
