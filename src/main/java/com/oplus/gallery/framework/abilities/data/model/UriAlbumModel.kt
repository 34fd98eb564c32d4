/*
 * Models an album over a given list of URIs and MIME types, which reach the UriAlbum media set as
 * an input entry during construction. Each getItems call first passes the URIs in the requested
 * range that the album reports as needing sync to the media DB sync manager, then lets the base
 * class load the page.
 */
package com.oplus.gallery.framework.abilities.data.model

import android.net.Uri
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.uri.UriAlbum

/**
 * Uri album
 */
class UriAlbumModel(path: Path, uris: List<Uri>, mimeTypes: List<String>) :
    GenericAlbumModel<UriAlbum>(
        modelType = "/Uri/UriAlbum",
        path
    ) {
    companion object {
        /**
         * The distinctive identification of the
         * [UriAlbumModel]
         */
        private const val TAG = "UriAlbumModel"
    }

    init {
        mediaSet?.setInputEntry(UriAlbum.UriInputEntry(uris, mimeTypes))
    }

    override fun getItems(offset: Int, limit: Int): List<MediaItem> {
        val uris = mediaSet?.getNeedSyncUris(offset, limit)
        // A null result, including when mediaSet is null, skips the sync step and goes straight to
        // the base query.
        uris?.apply {
            ApiDmManager.getMediaDBSyncDM().executeUrisSync(uris)
        }
        return super.getItems(offset, limit)
    }

    override fun getTag(): String = TAG
}
