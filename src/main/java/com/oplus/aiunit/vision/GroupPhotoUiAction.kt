package com.oplus.aiunit.vision

import android.view.View

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GPOptimizationOption
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoCallbacks

/** Runs one of several deferred group-photo UI actions, chosen by [kind]. */
class GroupPhotoUiAction(
    private val controller: EditorGroupPhotoUIController,
    private val kind: Int,
) : Runnable {
    /**
     * Any kind other than 0 to 5 falls through to the cancel-optimization callback instead of
     * being ignored.
     */
    override fun run() {
        when (kind) {
            // Kinds 0 and 2 start the same resolution flow with the same reference type.
            0 -> controller.startAutoOptimizationAndIntroductionFlow(
                GPOptimizationOption.OPTION_RESOLUTION,
                OptimizationOperateReference(controller),
            )

            1 -> controller.startAutoOptimizationAndIntroductionFlow(
                GPOptimizationOption.OPTION_EXPRESSION,
                OptimizationStateForwarder(controller),
            )

            2 -> controller.startAutoOptimizationAndIntroductionFlow(
                GPOptimizationOption.OPTION_RESOLUTION,
                OptimizationOperateReference(controller),
            )

            // Content and menu layouts are always refreshed; each optional view is refreshed only
            // when it exists and is visible, so null or hidden views are skipped.
            3 -> {
                controller.updateContentLayout()
                controller.updateMenuLayout()
                if (controller.frameContainer?.visibility == View.VISIBLE) {
                    controller.updateFrameContainerLayout()
                }
                if (controller.infoTextView?.visibility == View.VISIBLE) {
                    controller.updateInfoTextLayout()
                }
                if (controller.overlayView?.visibility == View.VISIBLE) {
                    controller.updateOverlayViewLayout()
                }
                if (controller.mCompareButton?.visibility == View.VISIBLE) {
                    controller.updateCompareButtonLayout()
                }
            }

            // The list, action button and menu items are enabled again before the current UI
            // attributes are reapplied.
            4 -> {
                controller.mListView.isEnabled = true
                controller.actionButton?.isEnabled = true
                controller.menuAdapter?.setItemEnable(true)
                controller.updateUIAttributes(controller.uiAttributes)
            }

            // The optimize-processing state is left first, so the attributes reapplied next
            // reflect the exited state.
            5 -> {
                GLog.w("EditorGroupPhotoUIController", 3) { "[exitOptimizeProcessingState] exit optimize processing state" }
                controller.exitOptimizeProcessingState()
                controller.updateUIAttributes(controller.uiAttributes)
            }

            else -> GroupPhotoCallbacks.handCancelOptimizeOptionCallback(controller)
        }
    }
}
