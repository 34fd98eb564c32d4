/*
 * Formats a scale correction as percentages, so 1.5 to 1.0 reads "150.0%, to 100.0%".
 */
package com.oplus.aiunit.vision

class SnapScaleBackLog(private val currentScale: Float, private val correctScale: Float) : Function0<String> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[snapScaleBack] correct scale ").append(currentScale * 100).append("%, to ").append(correctScale * 100).append('%').toString()
    }
}
