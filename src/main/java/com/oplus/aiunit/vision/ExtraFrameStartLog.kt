/*
 * Builds a log message marking the start of face detection for the extra frame at the given index.
 */
package com.oplus.aiunit.vision

class ExtraFrameStartLog(private val index: Int) : () -> String? {
    override fun invoke(): String? {
        return "[extraFramePreHandle] start extraFrame face detect, frameIndex=$index. "
    }
}
