/*
 * Specializes the CShot export task with a fixed name and a target folder derived from the first
 * file's path.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.cshot.ExportCShotTask
import com.oplus.gallery.business_lib.cshot.ReleaseCShotData
import com.oplus.gallery.standard_lib.file.File

internal class ExportFolderCShotTask(
    data: ReleaseCShotData,
    selectedIds: List<Int>,
    selectFiles: List<BaseImageInfo>,
    isFavorite: Boolean
) : ExportCShotTask(data, selectedIds, selectFiles, isFavorite) {
    private val name = "ExportFolderCShotTask"

    override fun getCShotName(): String = name

    override fun getCShotFolder(): File? {
        // An empty firstFilePath gives null; otherwise the folder is reached by taking parentFile
        // three times, and a null at any step also gives null.
        return if (firstFilePath == "") null else File(firstFilePath).parentFile?.parentFile?.parentFile
    }
}
