/*
 * Builds a log line with an exit position transition's duration and start delay, reading both
 * values from the params each time it is invoked, not when it is constructed.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

class ExitPositionTransitionLog(
    private val transition: AnimationKeyParams<Rect>,
) : () -> String? {

    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[doExitPositionTransition] duration: ")
            .append(transition.duration)
            .append(" startDelay: ")
            .append(transition.startDelay)
            .toString()
}
