/*
 * Formats the two brightness-recovery flags into one message, built only when invoked.
 */
package com.oplus.aiunit.vision

internal class BrightenRecoverLog(private val shouldDoNothing: Boolean, private val shouldIgnore: Boolean): () -> String {
    override fun invoke(): String = "[recoverScreenBrightenUniformityIfNeed] shouldDoNothing=$shouldDoNothing shouldIgnore=$shouldIgnore"
}
