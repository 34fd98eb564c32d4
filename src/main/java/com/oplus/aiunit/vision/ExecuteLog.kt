/*
 * Lazy log message: returns the constant execute tag on every invocation.
 */
package com.oplus.aiunit.vision

object ExecuteLog : () -> String? {

    override fun invoke(): String? = "[execute]"
}
