/*
 * Reverts the preview gesture animator and then asks the exit listener to leave the page, passing
 * false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformVM

class RevertGestureAnimatorLambda(
    private val transformVM: TransformVM,
) : () -> Unit {
    override fun invoke() {
        // The animator is fetched from the view model bus by a string key; if the bus or the entry
        // is missing, the revert is skipped but the exit still runs.
        transformVM.vmBus
            ?.get<Any>("PreviewVM/GestureAnimator")
            ?.run { GestureAnimator::class.java.cast(this) }
            ?.run { revert(true, false)
            }
        transformVM.exitListener?.onExitPage(false)
    }
}
