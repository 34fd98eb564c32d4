package com.oplus.aiunit.vision

/**
 * Log text for notifyConfirm returning early on an empty stack.
 */
object EmptyStackConfirmLog : () -> String? {
    override fun invoke(): String = "[notifyConfirm] stack is empty, return"
}
