package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GPOptimizationOption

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

            // The layouts follow a new UI config, as the controller's onUiConfigChanged posts them:
            // menu bar and preview area first, then the compare button, hint, tips and state view.
            3 -> {
                controller.updateToolBarContainerBottomMargin()
                controller.updatePreviewAreaMargin()
                controller.updateCompareButtonLayout()
                controller.updateHintLayout()
                controller.updateInteractiveTipsLayout()
                controller.updateStateViewLayout()
            }

            // The list, tips button and menu items are enabled again before the current UI
            // attributes are reapplied.
            4 -> {
                controller.mListView.isEnabled = true
                controller.tipsButton?.isEnabled = true
                controller.menuAdapter?.setItemEnable(true)
                controller.updateUIAttributes(controller.currentOptState)
            }

            // The optimize-processing state is left first, so the attributes reapplied next
            // reflect the exited state.
            5 -> {
                GLog.w("EditorGroupPhotoUIController", 3) { "[exitOptimizeProcessingState] exit optimize processing state" }
                controller.exitOptimizeProcessingState()
                controller.updateUIAttributes(controller.currentOptState)
            }

            else -> controller.cancelOptimize()
        }
    }
}
