/*
 * Supplies a fixed log message for a main-frame face detection failure.
 */
package com.oplus.aiunit.vision

object MainFrameFaceDetectFailLog : () -> String? {
    override fun invoke(): String? {
        return "[mainFramePreHandle] mainFrame faceDetect failed! faceCluster will fail!"
    }
}
