/*
 * Deletes the given sticker files in a coroutine. Only when the delete call returns a non-empty
 * list does it remove the custom stickers with the given ids from the sticker repository.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM

import kotlinx.coroutines.CoroutineScope

internal class DeleteStickerFilesAction(
        val fileList: List<String>,
        val stickerVM: StickerVM,
        val idList: MutableList<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val deleteFileList = FileOperationUtils.deleteFileList(fileList)
        if (deleteFileList.isNotEmpty()) {
            stickerVM.repository.deleteCustomStickers(idList)
        }
    }

}
