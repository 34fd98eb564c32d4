/*
 * Decides whether group-photo resolution optimization should start. If the original state already
 * shows a resolution optimization, it warns, reports false and restores the controller's UI from
 * that state. Otherwise a nested lambda runs on the UI thread. That lambda takes the same
 * false-and-restore path when the group-photo state is missing or the image lacks support, and
 * otherwise launches the optimization with the callback. Log texts are singleton lambdas passed to
 * GLog instead of plain strings.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController

internal class ResolutionOptimizationLambda(
    private val canOperateOptimization: (isFinish: Boolean) -> Unit,
    private val controller: EditorGroupPhotoUIController,
) : (@ParameterName(name = "originalOptState") GroupPhotoOptState, @ParameterName(name = "isNotSupportResOpt") Boolean) -> Unit {
    override fun invoke(originalOptState: GroupPhotoOptState, isNotSupportResOpt: Boolean) {
        // The main photo is already optimized, so there is nothing to start.
        if (originalOptState.isResolutionOptShowing()) {
            GLog.w(
                "EditorGroupPhotoUIController",
                3, MainPhotoOptimizedLog
            )
            // Every skip path reports false as isFinish and then resets the UI from the original
            // state.
            canOperateOptimization(false)
            controller.updateUIAttributes(originalOptState)
        } else {
            // The state check and the launch are deferred to the UI thread, with all inputs
            // captured in the nested lambda.
            runOnUiThread(block = OptimizeOnUiThreadLambda(controller, isNotSupportResOpt, canOperateOptimization, originalOptState))
        }
    }

    /**
     * Holds the inputs of the UI-thread step; the controller's group-photo state is read only when
     * the step runs.
     */
    internal class OptimizeOnUiThreadLambda(
        private val controller: EditorGroupPhotoUIController,
        private val isNotSupportResOpt: Boolean,
        private val canOperateOptimization: (isFinish: Boolean) -> Unit,
        private val originalOptState: GroupPhotoOptState,
    ) :
        () -> Unit {
        override fun invoke() {
            // The state is read when the lambda runs rather than when it was scheduled, so it may
            // have become null in between.
            val groupPhotoState = controller.editorGroupPhotoState
            if (groupPhotoState == null) {
                GLog.e(
                    "EditorGroupPhotoUIController",
                    3, GroupStateNullLog
                )
                canOperateOptimization(false)
                controller.updateUIAttributes(originalOptState)
                // Return early, since without a state there is nothing to launch.
                return
            }

            if (isNotSupportResOpt) {
                GLog.w(
                    "EditorGroupPhotoUIController",
                    3, NotSupportResolutionOptLog
                )
                canOperateOptimization(false)
                controller.updateUIAttributes(originalOptState)
            } else {
                // The callback is handed on unchanged; this path neither calls it nor restores the
                // UI itself.
                groupPhotoState.launchResolutionOptimize(canOperateOptimization)
            }
        }

        /**
         * Constant log texts for the two skip paths inside the UI-thread step.
         */
        companion object {
            object NotSupportResolutionOptLog :
                () -> String {
                override fun invoke(): String {
                    return "[autoStartResolutionOptimization] image not support resolution opt! opt skip."
                }
            }

            object GroupStateNullLog :
                () -> String {
                override fun invoke(): String {
                    return "<autoStartResolutionOptimization> groupPhotoState is null, skip optimize."
                }
            }
        }
    }

    /**
     * Constant log text for the already-optimized path.
     */
    companion object {
        object MainPhotoOptimizedLog :
            () -> String {
            override fun invoke(): String {
                return "<autoStartResolutionOptimization> the main photo is optimized, no need to optimize."
            }
        }
    }
}
