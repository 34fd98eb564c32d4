package com.oplus.gallery.pictureeditorpage.common

/**
 * Save loading success data.
 *
 * @param fromCamera from Open Gallery or Camera
 * @param code the server response error code
 * @param loadingTotalTime the loading total time
 */
class LoadingSuccessTrack(
    private val fromCamera: Boolean,
    private val code: Int,
    private val loadingTotalTime: String
) {
    operator fun invoke() {
        val argsMap = mutableMapOf<String, String>()
        argsMap["idphoto_sourcePath"] = PictureEditTrackHelper.getAiIDPhotoSourcePath(fromCamera)
        // Open Modes of the Photo Image Mode （Edit status）
        argsMap["idPhoto_enterEdit"] = "1"
        // Shooting specification status (regularity/irregularity)
        val success = PictureEditTrackHelper.getSuccessRegularityStatus(code)
        // A key is added only when the helper maps this code to a status; a null result leaves it
        // out.
        if (success != null) {
            argsMap["idphoto_regularity"] = success
        }
        // Toast status
        val toast = PictureEditTrackHelper.getSuccessStatusByToastCode(code)
        // The toast status follows the same rule.
        if (toast != null) {
            argsMap["idphoto_toast"] = toast
        }
        // Error Code
        argsMap["idphoto_statusCode"] = code.toString()
        // Time taken for processing result
        argsMap["idphoto_loadingTime"] = loadingTotalTime
        // Unlike the abnormal dialog track, the status code is always sent here, even when it is
        // zero or negative.
        PictureEditTrackHelper.addLoadingUserAction(argsMap)
    }
}
