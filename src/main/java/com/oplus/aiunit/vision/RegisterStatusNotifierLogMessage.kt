/*
 * Supplies a fixed log message for status notifier registration when no vmBus exists.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object RegisterStatusNotifierLogMessage : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? {
        return "[registerStatusNotifier] no vmBus to createRegisters"
    }
}
