/*
 * Creates a new MediaSyncStateListener on each call, first logging MediaSyncInitLog at debug level
 * under the AlbumSetSyncManager tag.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.gallery.foundation.util.debug.GLog

internal object MediaSyncListenerFactory : Function0<MediaSyncStateListener> {
    override fun invoke(): MediaSyncStateListener {
        GLog.d("AlbumSetSyncManager", 3, MediaSyncInitLog)
        return MediaSyncStateListener()
    }
}
