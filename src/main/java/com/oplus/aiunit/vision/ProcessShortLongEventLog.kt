package com.oplus.aiunit.vision

/**
 * Message supplier with fixed text, so nothing is concatenated when invoked.
 */
object ProcessShortLongEventLog : () -> String {
    override fun invoke(): String {
        return "[processShortLongEvent] intercept=true, short long pressed and time enough."
    }
}
