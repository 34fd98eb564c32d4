/*
 * Removes whichever of the loader's two model directories, default or sub component, does not
 * match the current path. Both directories are deleted through the same file utility call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.photoeditor.editingvvm.component.aifilter.AiFilterModelLoader

class ClearStaleModelDirCoroutine(private val loader: AiFilterModelLoader, private val currentPath: String) {
    suspend fun invoke() {
        // Both paths are taken in absolute form, so currentPath only matches when it is an
        // absolute path string too.
        val defaultDirPath: String = loader.modelConfig.defaultComponentDirPath.absolutePath
        val subDirPath: String = loader.modelConfig.subComponentDirPath.absolutePath
        // Delete whichever model directory is not the one currently in use
        if (this.currentPath == defaultDirPath) {
            FileOperationUtils.deleteFolderFile(subDirPath, true)
        } else {
            // Any currentPath other than the default path, including an unrelated one, leads to
            // the default directory being deleted.
            FileOperationUtils.deleteFolderFile(defaultDirPath, true)
        }
    }
}
