/*
 * Each time it is invoked, sends TransitionState.EXIT_END on the section's vBus under the
 * TransitionVM/TransitionStateChanged topic through notifyOnce.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionState

internal class ExitEndNotifier(private val section: TransitionSection) : () -> Unit {

    override fun invoke() {
        section.vBus.notifyOnce<Unit>("TransitionVM/TransitionStateChanged", TransitionState.EXIT_END)
    }
}
