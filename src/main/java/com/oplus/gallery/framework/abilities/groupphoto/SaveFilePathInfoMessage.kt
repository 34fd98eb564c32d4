/*
 * Captures the save folder, base name and target path, and formats them into one message only when
 * invoked.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import com.oplus.gallery.standard_lib.file.File

class SaveFilePathInfoMessage(
    private val folderFileParent: File,
    private val fileNameWithoutExt: String,
    private val saveFileStr: String
) : () -> String? {
    /**
     * absolutePath is read at call time, not at construction.
     */
    override fun invoke(): String? =
        "<getSaveFilePathStr> fileParent=${folderFileParent.absolutePath}" +
            ", fileNameWithoutExt=$fileNameWithoutExt" +
            ", saveFileStr=$saveFileStr"
}
