/*
 * Animates a Value between key frames or, after an interruption, toward a new target, with
 * callbacks that default to no-ops.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition

import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

interface EditorTransition<Value> {

    fun doTransition(
        params: AnimationKeyParams<Value>,
        onStart: () -> Unit = {},
        onEnd: () -> Unit = {},
    )

    fun doInterruptedTransition(
        duration: Long, startDelay: Long,  target: Value, onStart: () -> Unit = {}, onEnd: () -> Unit = {},
    )
}
