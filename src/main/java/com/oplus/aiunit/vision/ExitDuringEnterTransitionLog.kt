/*
 * Builds a log message holding the enter transition's duration and start delay, but only when
 * invoked, so no string is made until the function is called.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

class ExitDuringEnterTransitionLog(private val transition: AnimationKeyParams<Rect>) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[doExitWhenEnterTransition] duration: ")
            .append(transition.duration).append(" startDelay: ")
            .append(transition.startDelay)
            .toString()
    }
}
