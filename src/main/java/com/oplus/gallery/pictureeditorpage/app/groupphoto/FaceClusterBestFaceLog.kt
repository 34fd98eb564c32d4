/*
 * Builds, on invocation, debug text with the clustering result code, the result count and whether
 * any result carries a best face feature.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class FaceClusterBestFaceLog(
    private val resultCode: Int,
    private val size: Int,
    private val hasBestFace: Boolean
) : () -> String? {

    override fun invoke(): String? {
        return StringBuilder("[faceClusterFinished] resultCode=").append(resultCode)
            .append(", resultSize=").append(size)
            .append(", hasBestFace=")
            .append(hasBestFace).toString()
    }
}
