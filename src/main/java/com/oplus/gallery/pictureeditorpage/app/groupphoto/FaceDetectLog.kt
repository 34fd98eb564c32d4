/*
 * Builds, on invocation, debug text with the face detection result code and the reported count of
 * closed faces.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class FaceDetectLog(
    private val resultCode: Int,
    private val closedFaceCnt: Int
) : () -> String? {

    override fun invoke(): String? {
        return StringBuilder("[faceDetectFinished] resultCode=").append(resultCode)
            .append(", closedFaceCnt=").append(closedFaceCnt).toString()
    }
}
