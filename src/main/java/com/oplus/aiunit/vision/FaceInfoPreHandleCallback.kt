/*
 * Receives the combined face-detection result of the main and extra frames and, on a CPU
 * coroutine, clusters the faces and reports the outcome to the pre-handle callback. Each return
 * path calls faceClusterFinished once. A null detection result or a null cluster result gives code
 * -1 with a reason string and no cluster result; otherwise the code is 0 with the cluster result.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoAbilityImpl
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleCallback
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "GroupPhotoAbilityImpl"

class FaceInfoPreHandleCallback(
    private val preHandleCallback: PreHandleCallback,
    private val impl: GroupPhotoAbilityImpl,
) : (PreHandleFaceInfo?) -> Unit {

    override fun invoke(result: PreHandleFaceInfo?) {
        // Launched on AppScope rather than awaited, so invoke returns at once and clustering runs
        // off the caller's thread.
        AppScope.launch(Dispatchers.CPU) {
            if (result == null) {
                GLog.w(TAG, 3) {
                    "[mainFramePreHandle] " + "get null faceFeatureList! " +
                        "mainFrame or one of extraFrame preHandle task failed!"
                }
                preHandleCallback.faceClusterFinished(
                    -1,
                    null,
                    "preHandle result of main/sub task is null"
                )
                return@launch
            }
            GLog.d(TAG, 3) {
                "[mainFramePreHandle] " + "all frame faceDetect done," +
                    " start clustering. featureListSize=" + result.resultList.size + '.'
            }
            val faceClusterResult = impl.faceCluster(result)
            if (faceClusterResult == null) {
                GLog.w(TAG, 3) { "[mainFramePreHandle] mainFrame faceCluster failed!" }
                preHandleCallback.faceClusterFinished(-1, null, "get null cluster result")
                return@launch
            }
            // Success is reported as code 0 with no error message.
            preHandleCallback.faceClusterFinished(0, faceClusterResult, null)
        }
    }
}
