/*
 * A Runnable that acts on the controller, choosing by kind whether to refresh the editor state's
 * matrix or reposition the convert dialog.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextState
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.EditorSuperTextUIController

/**
 *
 * @param kind 0 更新矩阵，其他值更新转换弹窗位置
 */
internal class SuperTextUpdateRunnable(private val controller: EditorSuperTextUIController, private val kind:Int)
        : Runnable {
    override fun run() {
        when(kind) {
            // This cast fails if mEditorState is not an EditorSuperTextState; any nonzero kind,
            // such as 1 or -1, takes the else branch.
            0 -> (controller.mEditorState as EditorSuperTextState).updateMatrix()
            else ->  controller.updateConvertDialogPosition()

        }
    }
}
