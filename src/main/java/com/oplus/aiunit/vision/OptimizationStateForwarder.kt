/*
 * Callback that passes its Boolean straight to the group-photo UI controller as whether
 * optimization can be operated.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController

class OptimizationStateForwarder(
    private val controller: EditorGroupPhotoUIController,
) : (Boolean) -> Unit {
    override fun invoke(can: Boolean) {
        controller.notifyOptimizationCanOperate(can)
    }
}
