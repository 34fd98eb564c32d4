/*
 * Supplies a fixed log message for a confirm notification that finds an empty stack.
 */
package com.oplus.aiunit.vision

object EmptyConfirmStackLog : () -> String? {
    override fun invoke(): String? = "[notifyConfirm] stack is empty, return"
}
