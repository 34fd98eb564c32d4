/*
 * Suspending pass-through that sends the album to the cloud sync display-name update.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum

suspend fun updateAlbumDisplayName(album: MediaAlbum) {
    ApiDmManager.cloudSyncDM.updateAlbumDisplayName(album)
}
