package com.oplus.gallery.pictureeditorpage.common

/**
 * Save loading start data.
 *
 * @param fromCamera from Open Gallery or Camera
 * @param loadingTotalTime the loading total time
 */
class LoadingStartTrack(private val fromCamera: Boolean, private val loadingTotalTime: String) {
    operator fun invoke() {
        val argsMap = mutableMapOf<String, String>()
        argsMap["idphoto_sourcePath"] = PictureEditTrackHelper.getAiIDPhotoSourcePath(fromCamera)
        // Open Modes of the Photo Image Mode
        argsMap["idPhoto_enterEdit"] = "0"
        // Time taken for processing result
        argsMap["idphoto_loadingTime"] = loadingTotalTime
        // enterEdit "0" marks loading start; the abnormal dialog and success tracks send "2" and
        // "1" through this same call.
        PictureEditTrackHelper.addLoadingUserAction(argsMap)
    }
}
