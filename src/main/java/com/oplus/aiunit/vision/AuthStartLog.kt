/*
 * Supplies a fixed log message marking the start of authentication.
 */
package com.oplus.aiunit.vision

internal object AuthStartLog : () -> String? {
    override fun invoke(): String = "[initAuth] Gallery Start Auth"
}
