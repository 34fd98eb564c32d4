package com.oplus.aiunit.vision

/** unsubscribeEvents 中无 vmBus 的日志闭包 */
object UnsubscribeEventsLog : () -> String? {
    /**
     * Fixed text; one shared object serves every call.
     */
    override fun invoke() = "[unsubscribeEvents] no vmBus to destroyRegisters"
}
