/*
 * Supplies a fixed log line for notifyConfirm returning early on an empty stack.
 */
package com.oplus.aiunit.vision

internal object EmptyStackNotifyLog : Function0<String> {
    override fun invoke(): String = "[notifyConfirm] stack is empty, return"
}
