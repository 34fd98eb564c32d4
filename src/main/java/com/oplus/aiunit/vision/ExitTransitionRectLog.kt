/*
 * Formats the exit rectangle log lazily. The Rect is read only at invocation, so the log shows its
 * values at that moment, not at construction.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect

public class ExitTransitionRectLog(
    private val endOriginRect: Rect,
) : () -> String {

    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("<updateExitTransitionRect> after endOriginRect=")
            .append(endOriginRect.toShortString())
            .toString()
    }
}
