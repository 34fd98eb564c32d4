package com.oplus.aiunit.vision

/**
 * Log message for subscribing to events without a vmBus.
 */
object NoVmBusLog : () -> String? {

    /**
     * Returns fixed text, never null despite the nullable type.
     */
    override fun invoke(): String? = "[subscribeEvents] no vmBus to createRegisters"
}
