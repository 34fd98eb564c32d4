/*
 * Callable wrapper that forwards every invocation to the enhance business's failed-dialog
 * next-action handler.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhancerEnhanceBusiness

class FailedDialogNextActionRef(private val receiver: EnhancerEnhanceBusiness): () -> Unit {
    override fun invoke() = receiver.onFailedDialogNextAction()
}
