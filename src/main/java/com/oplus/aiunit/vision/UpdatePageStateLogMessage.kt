/*
 * Builds a log line from the picked totals and bundle, then hands it with the start time to
 * ConsumedTimeLog for the elapsed-time part.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

class UpdatePageStateLogMessage(
    private val totalPickedCount: Int,
    private val pickedImageCount: Int,
    private val pickedVideoCount: Int,
    private val bundle: Bundle?,
    private val startTime: Long
) : () -> String? {
    override fun invoke(): String? {
        // The builder ends with the consume label, so whatever appendTime adds comes after it.
        return ConsumedTimeLog.appendTime(
            startTime,
            StringBuilderUtils.newLogBuilder("updatePageState. total:")
                .append(totalPickedCount)
                .append(", image:")
                .append(pickedImageCount)
                .append(", video:")
                .append(pickedVideoCount)
                .append(", bundle:")
                .append(bundle)
                .append(", consume=")
        )
    }
}
