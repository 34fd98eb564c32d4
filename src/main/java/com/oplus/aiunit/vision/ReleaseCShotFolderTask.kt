/*
 * After the base release work, removes the directory holding folderPath if it is now empty, and
 * deletes the row whose _data equals that directory's path. getCShotFolder reports a different
 * directory, three levels up.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.cshot.ReleaseCShotData
import com.oplus.gallery.business_lib.cshot.ReleaseCShotTask
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File

// ReleaseCShotHelper
internal class ReleaseCShotFolderTask(
    data: ReleaseCShotData,
    selectedIds: MutableList<Int>,
    selectFiles: MutableList<BaseImageInfo>,
    selectAll: Boolean,
    filePath: String
) : ReleaseCShotTask(data, selectedIds, selectFiles, selectAll, filePath) {

    /**
     * Resolved once, at construction.
     */
    private val cshotFolder = File(folderPath).parentFile

    /**
     * For folderPath /r/s/t/u this returns /r, while cshotFolder is /r/s/t.
     */
    override fun getCShotFolder(): File? = File(folderPath).parentFile?.parentFile?.parentFile

    override fun run() {
        // Base work runs first, so the emptiness check sees the folder as the release left it.
        super.run()
        // Only an empty (or unlistable) burst folder is removed together with its media record
        cshotFolder.takeIf { it.isDirectory && it.listFiles().isNullOrEmpty() }
            ?.run {
                // Captured before deletion and used as the _data argument of the delete request.
                val path = cshotFolder.absolutePath
                // A failed delete is only logged; the row delete below still runs.
                if (!cshotFolder.delete()) GLog.e("ReleaseCShotHelper", 3, DeleteCShotFolderFailedMessage)
                newDeleteReqBuilder(3, 1)
                    .setVolumeName(volumeName)
                    .setWhere("_data = ?")
                    .setWhereArgs(arrayOf(path))
                    .build()
                    .exec()
            }
    }
}
