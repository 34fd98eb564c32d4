/*
 * Wraps the enhance business as a no-argument callback that runs its failed-dialog next action
 * when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhancerEnhanceBusiness

class FailedDialogNextActionReference(private val receiver: EnhancerEnhanceBusiness) : () -> Unit {
    override fun invoke() {
        receiver.onFailedDialogNextAction()
    }
}
