/*
 * Exits the transform page. If the change came from the current section, onExitPage(true) is
 * deferred through the view model's runOnRenderEnd; otherwise it is called at once.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformVM

class TransformExitPageAction(
    private val changeFromCurSection: Boolean,
    private val vm: TransformVM,
    private val callback: ExitPageListener
) : () -> Unit {
    override fun invoke() {
        if (changeFromCurSection) {
            vm.runOnRenderEnd(true, ExitPageDefaultAction(callback))
        } else {
            callback.onExitPage(true)
        }
    }

    /**
     * Holds the deferred onExitPage(true) call that is handed to runOnRenderEnd.
     */
    class ExitPageDefaultAction(private val callback: ExitPageListener) : () -> Unit {
        override fun invoke() {
            callback.onExitPage(true)
        }
    }
}
