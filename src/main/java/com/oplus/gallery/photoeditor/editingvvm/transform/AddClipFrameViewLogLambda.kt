/*
 * Returns a constant log message for the addClipFrameView step, built lazily.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

internal object AddClipFrameViewLogLambda : () -> String? {
    override fun invoke(): String? {
        return "[addClipFrameView]"
    }
}
