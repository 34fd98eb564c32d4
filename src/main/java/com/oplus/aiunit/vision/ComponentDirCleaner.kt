package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper

// Deletes whichever component directory is not the one currently in use.
fun cleanComponentDir(currentPath: String) {
    val defaultComponentPath =
        AiFilterHelper.modelConfig.defaultComponentDirPath.absolutePath
    val subComponentPath =
        AiFilterHelper.modelConfig.subComponentDirPath.absolutePath
    // Any path other than the default directory counts as the sub directory, so the default
    // directory is deleted then.
    if (currentPath == defaultComponentPath) {
        FileOperationUtils.deleteFolderFile(subComponentPath, true)
    } else {
        FileOperationUtils.deleteFolderFile(defaultComponentPath, true)
    }
}

/** Removes the component directory other than [fullPragExcludePath] (called inside the launching coroutine). */
@Suppress("FunctionName")
fun ComponentDirCleaner(fullPragExcludePath: String) = cleanComponentDir(fullPragExcludePath)
