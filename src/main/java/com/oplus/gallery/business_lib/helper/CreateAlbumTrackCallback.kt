/*
 * Tracks a user-created album only when the result is success, taking the album name from the map.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper

internal object CreateAlbumTrackCallback : (String, Map<String, Any>?) -> Unit {

    override fun invoke(result: String, map: Map<String, Any>?) {
        if (result != "result_success") return
        // A missing map or album name becomes the string "null" through toString.
        AlbumsActionTrackHelper.trackAndSendOnAlbumsCreated(
            "2", "user_created_album", map?.get("album_name").toString()
        )
    }
}
