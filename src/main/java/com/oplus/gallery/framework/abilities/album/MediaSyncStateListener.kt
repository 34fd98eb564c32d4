package com.oplus.gallery.framework.abilities.album

import com.oplus.gallery.business_lib.api.OnMediaSyncListener

internal class MediaSyncStateListener : OnMediaSyncListener {
    /**
     * Callback when media sync started.
     */
    override fun onMediaSyncStart() {
        // Stays set until onMediaSyncEnd, so a missing end callback keeps full sync delayed.
        AlbumSetSyncManager.isFullSyncDelayed = true
    }

    /**
     * Callback when media sync ended.
     */
    override fun onMediaSyncEnd() {
        AlbumSetSyncManager.isFullSyncDelayed = false
    }
}
