/*
 * Lazily builds a log message with the string form of the rotate orientation passed in at
 * construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.transform.RotateOrientation

class RotateOrientationLog(private val rotate: RotateOrientation) : () -> String {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[notifyRotateOrientation] rotate: ")
            .append(rotate)
            .toString()
}
