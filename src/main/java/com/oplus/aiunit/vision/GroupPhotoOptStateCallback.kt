/*
 * Applies a group-photo optimization state to the editor controller inside runOnUiThreadImmediate.
 * It rebuilds the list and grays out the face button when resolution optimization is unsupported.
 * It then copies the state in and either refreshes the UI attributes or opens the resolution
 * option view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GPOptimizationOption

class GroupPhotoOptStateCallback(
    private val controller: EditorGroupPhotoUIController,
) : (GroupPhotoOptState, Boolean) -> Unit {
    override fun invoke(
        optState: GroupPhotoOptState,
        isNotSupportResolutionOpt: Boolean,
    ) {
        runOnUiThreadImmediate {
            controller.initListView()
            if (isNotSupportResolutionOpt) {
                // A null editorGroupPhotoState counts as no expression support, so false is
                // passed.
                controller.menuAdapter?.updateFaceUltraButtonGrayOut(
                    controller.editorGroupPhotoState?.isSupportExpressionOpt == true,
                )
            }

            controller.currentOptState.setTo(optState)
            if (controller.editorGroupPhotoState?.isSupportExpressionOpt == true) {
                controller.updateUIAttributes(controller.currentOptState)
            } else if (controller.currentOptState.isResolutionOptShowing() || isNotSupportResolutionOpt) {
                controller.updateUIAttributes(controller.currentOptState)
            } else {
                controller.showStateView(GPOptimizationOption.OPTION_RESOLUTION)
            }
        }
    }
}
