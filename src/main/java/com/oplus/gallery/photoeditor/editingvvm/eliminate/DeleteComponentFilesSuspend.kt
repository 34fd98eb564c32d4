/*
 * Deletes one of the two component directories defined by eliminatePenModelConfig, choosing which
 * one by comparing the given path with their absolute paths.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils

/**
 * Keeps the component directory currently in use and deletes the other one.
 */
internal suspend fun EliminateVM.MagicEliminateVMImpl.deleteComponentFiles(
    currentEliminateComponentDirPath: String
) {
    val defaultEliminateComponentDirPath = eliminatePenModelConfig.defaultComponentDirPath.absolutePath
    val subEliminateComponentDirPath = eliminatePenModelConfig.subComponentDirPath.absolutePath
    // The comparison is an exact string match. Any path other than the default one, including an
    // unrelated path or one with a trailing slash, causes the default directory to be deleted.
    if (currentEliminateComponentDirPath == defaultEliminateComponentDirPath) {
        FileOperationUtils.deleteFolderFile(subEliminateComponentDirPath,true)
    } else {
        FileOperationUtils.deleteFolderFile(defaultEliminateComponentDirPath,true)
    }
}
