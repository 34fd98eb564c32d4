package com.oplus.aiunit.vision

/**
 * Supplies the fixed log line that marks the start of notifyInitData.
 */
object NotifyInitDataStartMessage : () -> String? {
    override fun invoke(): String? = "[notifyInitData] start"
}
