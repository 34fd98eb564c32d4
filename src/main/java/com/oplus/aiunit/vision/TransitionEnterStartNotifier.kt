/*
 * Each call publishes TransitionState.ENTER_START on the transition section's vBus through
 * notifyOnce_2, under the TransitionVM/TransitionStateChanged key. It returns nothing and reads no
 * other state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.notifyOnce_2
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionState

public class TransitionEnterStartNotifier(
    private val section: TransitionSection,
) : () -> Unit {

    override fun invoke() {
        section.vBus.notifyOnce_2(
            "TransitionVM/TransitionStateChanged",
            TransitionState.ENTER_START,
        )
    }
}
