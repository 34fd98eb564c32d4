/*
 * Runs one of two actions on an eliminate effect view, chosen by kind when the runnable executes.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.AIEliminateEffectView

class EliminateEffectRunnable(
    private val view: AIEliminateEffectView,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> view.updateImageRect()
            else -> view.run {
                // Any kind other than 0 notifies the listener, if one is set, before the animation
                // state switches to MOSAIC.
                eliminateEffectListener?.onPreCompleteLayerShow()
                this.animationState = AIEliminateEffectView.EliminateAnimationState.MOSAIC
            }
        }
    }
}
