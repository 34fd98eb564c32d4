/*
 * Records a new maximum modified time: it logs the old and new values, then writes the new value
 * into the shared long holder.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.internal.Ref

class AlbumSyncTimeUpdater(private val maxModifiedTime: Ref.LongRef) : (Long) -> Unit {
    override fun invoke(currentMaxModifiedTime: Long) {
        GLog.d("AlbumSetSyncManager", 3) {
            "fullSyncAlbumSetSync:max ${maxModifiedTime.element}>$currentMaxModifiedTime"
        }
        // Assigns without comparing, so a smaller value passed in replaces a larger one.
        maxModifiedTime.element = currentMaxModifiedTime
    }
}
