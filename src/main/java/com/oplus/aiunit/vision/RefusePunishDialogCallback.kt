package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhancerEnhanceBusiness

/** The positive button of an image quality enhance error dialog: the business's next step after a failure. */
class RefusePunishDialogCallback(private val business: EnhancerEnhanceBusiness) : () -> Unit {
    override fun invoke() = business.onFailedDialogNextAction()
}
