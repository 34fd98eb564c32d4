/*
 * Predicate over media id and file path pairs. It is true when the id is in the trashed list or
 * the file exists.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.recyclebinpage.abnormaldataprocess.MediaTrashedAbnormalDataProcessor
import com.oplus.gallery.standard_lib.file.File

class TrashedRecordFilter(private val processor: MediaTrashedAbnormalDataProcessor, private val trashedMediaIdList: List<Long>) :
    (Pair<Long, String>) -> Boolean {

    override fun invoke(mediaIdAndData: Pair<Long, String>): Boolean {
        // The id check runs first, so the file is checked only for ids outside the list. Any
        // exception is logged with the pair and yields false.
        return runCatching { mediaIdAndData.first in trashedMediaIdList || File(mediaIdAndData.second).exists() }.onFailure {
            GLog.e("MediaTrashedAbnormalDataProcessor", it, TrashedRecordFilterLogMessage(mediaIdAndData))
        }.getOrDefault(false)
    }
}
