/*
 * Returns a constant message saying the confirm state was modified.
 */
package com.oplus.aiunit.vision

object NotifyConfirmLogger : Function0<String?> {
    override fun invoke(): String? {
        return "[notifyConfirm] has modified"
    }
}
