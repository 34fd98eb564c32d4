/*
 * Singleton that supplies a fixed log message for leaving touch handling after a down on super
 * text.
 */
package com.oplus.aiunit.vision

/**
 * 针对手指在超文本上Down的情况的LOG打印内容
 */
object TouchDownSuperTextLog : Function0<String> {
    override fun invoke(): String {
        return "[processShortLongEvent] isTouchDownOnSuperText=true exit touch handle"
    }
}
