/*
 * Runs as one editor transaction step of a group photo save: it resets the sub-image data and the
 * main image optimized state through the operator, then resets face data and trims extra frames
 * through the saver, then runs an optional extra operation. Every step runs even after an earlier
 * one fails, and success requires each checked step to succeed; the frame trim never affects the
 * result.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer

class SaveTransactionEditorAction(
    private val operator: GroupPhotoFileOperator,
    private val saveParams: GroupPhotoSaver.SaveParams,
    private val saver: GroupPhotoSaver,
    private val extraFileOperator: ((operator: GroupPhotoFileOperator, editor: FileExtendedContainer.Editor) -> Boolean)?
) : (FileExtendedContainer.Editor) -> Boolean {

    override fun invoke(editor: FileExtendedContainer.Editor): Boolean {
        // 重置子图的扩展信息
        val isSubImageReset =
            operator.resetSubImageDataTransaction(
                editor,
                saveParams.srcLegacySubImage,
                saveParams.srcCompatSubImage
            )

        // 重置主图的优化状态
        val isOptimizeTagReset =
            operator.resetMainImageOptimizedStateTransaction(
                editor,
                saveParams.srcOptimizedState
            )

        // 重置人脸信息，若重置失败，则认为文件保存失败
        val isFaceDataReset = saver.resetFaceListData(operator, saveParams.faceDataPack)

        // 检查并删除多余的帧
        saver.checkAndDeleteExtraFrames(editor, saveParams.srcOptimizedState)

        // 执行额外的文件操作
        val isExtraFileOperator = extraFileOperator?.invoke(operator, editor) ?: true
        return isSubImageReset && isOptimizeTagReset && isFaceDataReset && isExtraFileOperator
    }
}
