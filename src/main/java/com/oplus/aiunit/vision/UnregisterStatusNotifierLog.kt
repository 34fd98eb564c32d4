/*
 * Supplies a fixed log message for an unregister call when no vmBus exists.
 */
package com.oplus.aiunit.vision

object UnregisterStatusNotifierLog : () -> String? {
    override fun invoke(): String? = "[unregisterStatusNotifier] no vmBus to destroyRegisters"
}
