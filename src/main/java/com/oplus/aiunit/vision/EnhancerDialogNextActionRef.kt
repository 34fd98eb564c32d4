/*
 * Wraps an untyped receiver as a no-argument callback that runs the enhancer business's
 * failed-dialog next action.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhancerEnhanceBusiness

class EnhancerDialogNextActionRef(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as EnhancerEnhanceBusiness).onFailedDialogNextAction()
    }
}
