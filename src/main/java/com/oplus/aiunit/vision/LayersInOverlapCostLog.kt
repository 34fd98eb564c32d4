/*
 * Lazily builds the getLayersInOverlap cost log line from start, its label and an "ms" unit.
 */
package com.oplus.aiunit.vision

class LayersInOverlapCostLog(
    val start: Long
) : () -> String? {
    override fun invoke(): String? {
        return LogFormatUtils.formatTimedText(
            start,
            LogTextBuilderUtils.newLogBuilder("[getLayersInOverlap] cost time:"),
            "ms"
        )
    }
}
