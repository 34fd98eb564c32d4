/*
 * Callback that logs whether optimization can be operated, then takes the group-photo controller
 * out of its optimize-processing state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController

class OptimizeStateCallback(val controller: EditorGroupPhotoUIController,
                            val canOperateOptimization: Boolean
) :
    Function0<Unit> {
    override fun invoke() {
        GLog.d("EditorGroupPhotoUIController", 5, OptimizeStateLog(canOperateOptimization))
        controller.exitOptimizeProcessingState()
    }
}
