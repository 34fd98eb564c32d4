/*
 * Callback that writes each received long into a reference shared with its creator, so the creator
 * sees the last value.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.internal.Ref

private class MaxModifiedTimeUpdater(private val maxModifiedTime: Ref.LongRef)
        : Function1<Long, Unit> {
    override operator fun invoke(it: Long) {
        // Logged before the write, so the message shows the previous value, e.g. "max 100>250".
        GLog.d("AlbumSetSyncManager", 3) {
            "migrateAlbumSetSync:max ${maxModifiedTime.element}>$it"
        }
        maxModifiedTime.element = it
    }
}
