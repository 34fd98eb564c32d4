/*
 * Announces once on the section's bus that the enter transition has ended, then sets each
 * transition scene's visibility to 8.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionState
import kotlin.jvm.internal.Lambda

class TransitionSceneHideLambda(private val section: TransitionSection) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        this.section.vBus.notifyOnce<Unit>("TransitionVM/TransitionStateChanged", TransitionState.ENTER_END)
        // Every scene in the map is changed after the notification, whatever key it is stored
        // under.
        for (entry in this.section.transitionScenes) {
            entry.value.setVisibility(8)
        }
    }
}
