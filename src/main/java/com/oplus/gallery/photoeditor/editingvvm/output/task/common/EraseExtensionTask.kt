package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.Context
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainerExt
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask

/**
 * This class is tasked with removing extension data tied to an edited image existing in the gallery.
 *
 * @param saveData Data used during the image processing and saving operation to remove extension data.
 * @param eraseFilePathKey Key to retrieve the path of file whose extension data can be erased.
 */
class EraseExtensionTask(
    override val saveData: SaveData,
    private val eraseFilePathKey: String = "KEY_FILE_PATH",
) : ISaveTask {
    override val name: String = "EraseExtensionTask"

    override fun run() {
        // If the context or the file path is missing, the task returns and nothing is erased. The
        // path key defaults to KEY_FILE_PATH, but callers may pass a different key.
        val context = saveData.find<Context>("KEY_CONTEXT", name) ?: return
        val filePath = saveData.find<String>(eraseFilePathKey, name) ?: return

        FileExtendedContainerExt.eraseExtensionData(context, filePath)
    }
}
