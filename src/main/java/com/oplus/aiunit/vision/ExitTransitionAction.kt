/*
 * Starts an exit transition by making each scene in the section visible, then posting the
 * exit-start state once on the section's bus.
 */
package com.oplus.aiunit.vision

import android.view.View

import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionState

internal class ExitTransitionAction(private val section: TransitionSection) : () -> Unit {
    override fun invoke() {
        section.transitionScenes.forEach { (_, scene) ->
            scene.setVisibility(View.VISIBLE)
        }
        // Published only after the loop has set every scene visible.
        section.vBus.notifyOnce<Unit>("TransitionVM/TransitionStateChanged", TransitionState.EXIT_START)
    }
}
