/*
 * On a success code, tracks a shared album creation with the album_name from the map; other codes
 * are ignored.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper

internal object ShareAlbumResultHandler :Function2<String, Map<String, Any?>?, Unit> {
    override fun invoke(resultCode: String, resultMap: Map<String, Any?>?) {
        if (resultCode == "result_success") {
            AlbumsActionTrackHelper.trackAndSendOnAlbumsCreated(
                "2",
                "shared_album",
                resultMap?.get("album_name").toString()
            )
        }
    }
}
