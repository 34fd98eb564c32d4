/*
 * Common contract for photo page transitions over one value type: play keyed params with lifecycle
 * callbacks, retarget toward a single value, or cancel. Callbacks default to no-ops.
 */
package com.oplus.gallery.photo_page.ui.transition

import android.view.animation.Interpolator

import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

interface PhotoPageTransition<Value> {
    fun doTransition(
        transition: AnimationKeyParams<Value>,
        onStart: () -> Unit = {},
        onEnd: () -> Unit = {},
        onCancel: () -> Unit = {},
        onUpdate: () -> Unit = {}
    )

    /**
     * Takes only a target, so implementations choose the start value.
     */
    fun doInterruptedTransition(
        duration: Long,
        startDelay: Long,
        interpolator: Interpolator?,
        target: Value,
        onStart: () -> Unit = {},
        onEnd: () -> Unit = {},
    )

    fun doCancelTransition()
}
