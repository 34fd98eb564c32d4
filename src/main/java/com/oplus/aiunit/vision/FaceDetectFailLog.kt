/*
 * Fixed log message: main-frame face detection failed, so face clustering will fail.
 */
package com.oplus.aiunit.vision

/**
 * 人脸检测失败log
 */
object FaceDetectFailLog: ()-> String? {
    override fun invoke(): String {
        return "[startMultipleMainPreHandle] mainFrame faceDetect failed! faceCluster will fail!"
    }
}
