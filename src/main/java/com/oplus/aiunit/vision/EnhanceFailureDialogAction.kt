/*
 * Packages the enhance business's failure-dialog follow-up step as a () -> Unit callback that only
 * forwards the call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhancerEnhanceBusiness

/**
 * 失败弹窗的后续动作，转发到 [EnhancerEnhanceBusiness.onFailedDialogNextAction]
 */
class EnhanceFailureDialogAction(
    private val business: EnhancerEnhanceBusiness,
) : () -> Unit {
    override fun invoke() {
        business.onFailedDialogNextAction()
    }
}
