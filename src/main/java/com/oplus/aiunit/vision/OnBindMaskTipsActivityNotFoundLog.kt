/*
 * Singleton supplier of a fixed log message saying that the mask tips activity was not found.
 */
package com.oplus.aiunit.vision

object OnBindMaskTipsActivityNotFoundLog : Function0<String?> {
    override fun invoke(): String {
        return "[onBindMaskTipsMessenger] activity not found"
    }
}
