/*
 * Builds the manual draw position log line, appending the begin point in its PointF string form.
 */
package com.oplus.aiunit.vision

import android.graphics.PointF

class ManualDrawPositionLogMessage(
    private val beginPosition: PointF
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("onManualDrawPositionEventRequested: beginPosition = ").append(this.beginPosition).toString()
    }
}
