/*
 * Export task for a burst-shot set that uses the parent folder of its first file as the burst-shot
 * folder and a fixed task name as its name.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.cshot.ExportCShotTask
import com.oplus.gallery.business_lib.cshot.ReleaseCShotData
import com.oplus.gallery.standard_lib.file.File

internal class FlatCShotExportTask(
    data: ReleaseCShotData,
    selectedIds: List<Int>,
    selectFiles: List<BaseImageInfo>,
    flag: Boolean
) : ExportCShotTask(data, selectedIds, selectFiles, flag) {

    val taskName = "ExportFlatCShotTask"
    override fun getCShotFolder(): File? {
        val filePath: String = firstFilePath
        // An empty first path gives null instead of a folder; any other path gives that file's
        // parent.
        return if (filePath != "") File(filePath).parentFile else null
    }
    override fun getCShotName(): String = taskName
}
