/*
 * Splits an animator's end callback into cancelled and non-cancelled hooks, using a flag that
 * cancel sets and each start clears.
 */
package com.oplus.gallery.foundation.util.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

open class AnimatorCancellableListenerAdapter : AnimatorListenerAdapter() {

    private var cancelled = false

    open fun doOnNonCancelEnd() {}

    open fun doOnCancelledEnd() {}

    open fun doOnStart() {}

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (cancelled) doOnCancelledEnd() else doOnNonCancelEnd()
    }

    override fun onAnimationStart(animation: Animator) {
        // Cleared here so a reused animator ends as non-cancelled after an earlier cancel.
        cancelled = false
        doOnStart()
    }
}
