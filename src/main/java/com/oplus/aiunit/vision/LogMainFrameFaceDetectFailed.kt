/*
 * Supplies a fixed log message reporting that main-frame face detection failed without a bitmap.
 */
package com.oplus.aiunit.vision

internal object LogMainFrameFaceDetectFailed: () -> String {
    override fun invoke(): String {
        return "[startMultipleMainPreHandle] mainFrame faceDetect failed! mainBitmap is null!"
    }
}
