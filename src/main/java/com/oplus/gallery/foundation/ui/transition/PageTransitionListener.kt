/*
 * Receives page transition events: start and end with the progress range, each animated value with
 * its progress, and cancel, with optional extras.
 */
package com.oplus.gallery.foundation.ui.transition

import android.os.Bundle

interface PageTransitionListener<T> {
    fun onStart(
        startProgress: Float,
        endProgress: Float,
        extras: Bundle? = null,
    )

    fun onUpdate(
        value: T,
        progress: Float,
        extras: Bundle? = null,
    )

    fun onEnd(
        startProgress: Float,
        endProgress: Float,
        extras: Bundle? = null,
    )

    fun onCancel()
}
