package com.oplus.gallery.pictureeditorpage.common

/**
 * Save abnormal dialog data.
 *
 * @param fromCamera from Open Gallery or Camera
 * @param dialogType the dialog type
 * @param code the server error code
 * @param clickPositiveBtn whether the click positive button
 * @param loadingTotalTime the loading total time
 */
class AbnormalDialogTrack(
    private val fromCamera: Boolean,
    private val dialogType: Int,
    private val code: Int,
    private val clickPositiveBtn: Boolean,
    private val loadingTotalTime: String
) {
    operator fun invoke() {
        val argsMap = mutableMapOf<String, String>()
        argsMap["idphoto_sourcePath"] = PictureEditTrackHelper.getAiIDPhotoSourcePath(fromCamera)
        // Open Modes of the Photo Image Mode（Edit status）
        argsMap["idPhoto_enterEdit"] = "2"
        // Exception prompt pop-up (failure state)
        argsMap["idphoto_abnormalDialog"] = PictureEditTrackHelper.getFailedStatusByDialogType(dialogType)
        // Zero or negative codes are treated as no server error, so idphoto_statusCode is left
        // out.
        if (code > 0) {
            // Error Code
            argsMap["idphoto_statusCode"] = code.toString()
        }
        // User Click Status
        argsMap["idphoto_abnormalClick"] = if (clickPositiveBtn) "2" else "1"
        // Time taken for processing result
        argsMap["idphoto_loadingTime"] = loadingTotalTime
        // The click status is "2" for the positive button and "1" otherwise; the loading time is
        // passed on exactly as given.
        PictureEditTrackHelper.addLoadingUserAction(argsMap)
    }
}
