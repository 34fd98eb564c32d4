/*
 * Turns a nullable face-detection flag into a DetectingResult, passes it to the argument's
 * function, then stores it in the view model's result map under the beauty key.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.detect.DetectAlgo
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingArg
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM
import com.oplus.gallery.photoeditor.editingvvm.detect.FaceState

/**
 * Callback to handle face detection results and publish them to DetectingVM.
 */
internal class FaceDetectCallback(
    private val detectingVM: DetectingVM,
    private val arg: DetectingArg
) : (Boolean?) -> Unit {
    override operator fun invoke(hasFace: Boolean?) {
        val detectResults = detectingVM.detectResults
        // true maps to FACE, false to NO_FACE and null to UNKNOWN; the second field is always null
        // here.
        val result = DetectingResult(
            when (hasFace) {
                true -> FaceState.FACE
                false -> FaceState.NO_FACE
                else -> FaceState.UNKNOWN
            },
            null
        )
        arg.function.invoke(result)
        // This entry is overwritten on each call, so only the latest result stays.
        detectResults[DetectAlgo.DETECT_BEAUTY] = result
    }
}
