/*
 * Builds the log text for the album-map fill step only when invoked, prefixing a fixed label to
 * the task's description of the given placeholder album map.
 */
package com.oplus.aiunit.vision

import android.util.SparseArray
import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry
import com.oplus.gallery.foundation.database.trigger.operator.task.AlbumCacheOperationTask

class AlbumMapLogMessage(
    private val task: AlbumCacheOperationTask,
    private val existedPlaceHolderAlbumMap: SparseArray<OperationAlbumEntry>
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("fillBucketInPlaceAlbumMap：").append(
            task.getAlbumMapLog(existedPlaceHolderAlbumMap)
        ).toString()
    }
}
