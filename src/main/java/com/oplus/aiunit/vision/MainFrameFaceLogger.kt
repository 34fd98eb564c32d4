/*
 * Message supplier for the start of main-frame face detection; it includes the rotation captured
 * at construction and a fixed frame index of 0.
 */
package com.oplus.aiunit.vision

class MainFrameFaceLogger(private val rotation: Int) : () -> String? {
    override fun invoke(): String? {
        return TextFormatter.appendIntString(LogMessageBuilder.newLogBuilder("[mainFramePreHandle] start mainFrame face detect. rotation="), rotation, ". frameIndex=0.")
    }
}
