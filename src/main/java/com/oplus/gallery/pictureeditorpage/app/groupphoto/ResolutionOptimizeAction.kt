/*
 * Invoking it posts a 100 ms delayed optimization launch through the view; the launch relays each
 * can-operate result from the group photo state to the controller.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.view.View

internal class ResolutionOptimizeAction(
    private val view: View,
    private val controller: EditorGroupPhotoUIController,
) : () -> Unit {
    override fun invoke() {
        view.postDelayed({ launchOptimize(controller) }, OPTIMIZATION_DELAY_DURATION)
    }

    companion object {
        // Delay in milliseconds before the resolution optimization is launched.
        private const val OPTIMIZATION_DELAY_DURATION: Long = 100L

        fun launchOptimize(controller: EditorGroupPhotoUIController) {
            // When editorGroupPhotoState is null, nothing is launched and no notification is sent.
            controller.editorGroupPhotoState?.launchResolutionOptimize { canOperate ->
                controller.notifyOptimizationCanOperate(canOperate)
            }
        }
    }
}
