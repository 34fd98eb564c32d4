/*
 * Runs face detection on a bitmap through the scan DM, logs the result and hands the found
 * rectangles to the callback.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.Rect
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Task to perform face scanning detection
 */
class FaceScanDetectTask(
    private val bitmap: Bitmap,
    private val callback: (List<Rect>) -> Unit
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope is ignored, and execute is a blocking call on the invoking thread.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = execute()

    fun execute() {
        val faceRectList = ApiDmManager.getScanDM().scanFace(bitmap)
        GLog.d(
            "DetectingVM", 3,
            "[executeScanningDetect] faceRectList:$faceRectList, bitmap:$bitmap"
        )
        // A null result from scanFace reaches the callback as an empty list.
        callback.invoke(faceRectList.orEmpty())
    }
}
