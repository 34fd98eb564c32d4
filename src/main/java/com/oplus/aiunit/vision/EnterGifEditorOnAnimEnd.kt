/*
 * Wraps a no-argument callback as an animator callback that ignores the animator it receives.
 */
package com.oplus.aiunit.vision

import android.animation.Animator

internal class EnterGifEditorOnAnimEnd(val enterGifEditor: () -> Unit) : (Animator) -> Unit {
    override fun invoke(it: Animator) {
        enterGifEditor()
    }
}
