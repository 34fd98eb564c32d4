package com.oplus.aiunit.vision

/**
 * Log message lambda for long press time less than limit
 */
class LongPressTimeLogLambda(private val longPressTime: Long) : () -> String? {
    /**
     * The time is appended as a raw Long with no unit added.
     */
    override operator fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[trackOnHandUp] long press time is less than lns long press limit, longPressTime=").append(this.longPressTime).toString()
    }
}
