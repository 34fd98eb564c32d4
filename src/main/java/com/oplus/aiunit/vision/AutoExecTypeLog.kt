/*
 * Supplies a log message with the editor state's needAutoExecType, read each time the supplier is
 * invoked rather than when it is created.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState

class AutoExecTypeLog(private val mEditorState: EditorGroupPhotoState) : () -> String? {
    override fun invoke(): String? = StringBuilder().append("[initAutoResolutionOptimizationTask] needAutoExecType=")
        .append(mEditorState.needAutoExecType).toString()
}
