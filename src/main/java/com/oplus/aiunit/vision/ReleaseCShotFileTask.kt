/*
 * Subclass of ReleaseCShotTask that passes its constructor arguments straight to the base class.
 * It overrides only the CShot folder lookup, which returns the parent of folderPath.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.cshot.ReleaseCShotData
import com.oplus.gallery.business_lib.cshot.ReleaseCShotTask
import com.oplus.gallery.standard_lib.file.File

@Suppress("LongMethod")
class ReleaseCShotFileTask(
    data: ReleaseCShotData,
    selectedIds: MutableList<Int>,
    selectFiles: MutableList<BaseImageInfo>,
    runOnMainThread: Boolean,
    filePath: String
) : ReleaseCShotTask(data, selectedIds, selectFiles, runOnMainThread, filePath) {
    override fun getCShotFolder(): File? {
        return File(folderPath).parentFile
    }
}
