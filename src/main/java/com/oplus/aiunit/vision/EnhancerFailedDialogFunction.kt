/*
 * Wraps the enhance business's failed-dialog next-step handler as a no-argument callback that
 * forwards each call to it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhancerEnhanceBusiness

class EnhancerFailedDialogFunction(val business: EnhancerEnhanceBusiness) : Function0<Unit> {
    override fun invoke() {
        business.onFailedDialogNextAction()
    }
}
