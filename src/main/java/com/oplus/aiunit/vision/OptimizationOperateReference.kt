/*
 * Forwards a boolean to the group photo UI controller, telling it whether optimization can be
 * operated.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController

class OptimizationOperateReference(
    private val controller: EditorGroupPhotoUIController
) : Function1<Boolean, Unit> {

    override fun invoke(t: Boolean) {
        controller.notifyOptimizationCanOperate(t)
    }
}
