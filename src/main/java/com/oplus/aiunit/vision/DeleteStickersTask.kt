/*
 * Deletes custom sticker files and, if any deletion is reported, removes the given sticker ids
 * from the repository. The class wraps this as a suspend block taking a CoroutineScope, so callers
 * can launch it directly.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.pictureeditorpage.app.sticker.viewmodel.StickerViewModel

suspend fun deleteStickersTask(fileList: List<String>, model: StickerViewModel, idList: List<Int>) {
    val deleteFiles = FileOperationUtils.deleteFileList(fileList)
    // An empty result from deleteFileList leaves the repository untouched, so ids stay recorded
    // when no file was reported deleted.
    if (deleteFiles.isNotEmpty()) {
        model.stickerRepository.deleteCustomStickers(idList)
    }
}

/** The coroutine block that callers launch (block = DeleteStickersTask(...)); completion is the decompiled continuation argument, null. */
class DeleteStickersTask(private val fileList: List<String>?, private val model: StickerViewModel, private val idList: List<Int>, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * A null file list becomes an empty list, which passes an empty list to deleteFileList.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = deleteStickersTask(fileList.orEmpty(), model, idList)
}
