package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.pictureeditorpage.app.sticker.viewmodel.StickerViewModel

/**
 * Sticker records for idList are dropped only when deleteFileList returns a non-empty result.
 */
suspend fun deleteStickersTask(fileList: List<String>, model: StickerViewModel, idList: List<Int>) {
    val deleteFiles = FileOperationUtils.deleteFileList(fileList)
    if (deleteFiles.isNotEmpty()) {
        model.stickerRepository.deleteCustomStickers(idList)
    }
}
