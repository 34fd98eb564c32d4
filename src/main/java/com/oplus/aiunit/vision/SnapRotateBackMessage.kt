/*
 * Builds the snapRotateBack log line on demand: the prefix, then the correction angle followed by
 * a degree sign.
 */
package com.oplus.aiunit.vision

/**
 * 打印复原矫正日志
 */
class SnapRotateBackMessage(private val correctAngle: Float) : Function0<String> {
    override fun invoke(): String {
        return LogMessageFormatter.appendFloatChar(
            LogMessageBuilder.newLogBuilder("[snapRotateBack] correct angle: "),
            correctAngle,
            '°'
        )
    }
}
