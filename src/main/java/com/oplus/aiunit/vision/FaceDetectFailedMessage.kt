/*
 * Formats, only when invoked, the log line for a failed face detection on an extra frame, with the
 * frame index placed between the two text parts.
 */
package com.oplus.aiunit.vision

class FaceDetectFailedMessage(private val frameIndex: Int) : () -> String? {
    override fun invoke(): String = IntLogHelper.appendIntAndText(
        LogMessageBuilder.newLogBuilder("[extraFramePreHandle] extraFrame faceDetect failed!, frameIndex="),
        frameIndex,
        ". faceCluster will fail!"
    )
}
