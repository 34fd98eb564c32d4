/*
 * Builds the debug line showing a detecting result in its string form, only when the logger calls
 * it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult

class DetectingResultLog(
    private val detectingResult: DetectingResult
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("detectByAlgo: detectingResult = ").append(detectingResult).toString()
    }
}
