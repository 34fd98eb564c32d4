/*
 * Handles the result of a move-to-album operation. On success it tracks the creation of a user
 * album when the map says one was made; any other result is logged as an error. In both cases the
 * moved paths and the result go to the optional handler.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog

class MoveToAlbumResultCallback(
    private val onHandleResult: ((List<Path>, String) -> Unit)?,
    private val paths: List<Path>
) : (String, Map<String?, Any?>?) -> Unit {
    override fun invoke(result: String, map: Map<String?, Any?>?) {
        if ("result_success" == result) {
            // A null map, a missing key or a value that is not a Boolean all count as no new
            // album.
            if (map?.get("create_new_album") as? Boolean ?: false) {
                AlbumsActionTrackHelper.trackAndSendOnAlbumsCreated(
                    "2",
                    "user_created_album",
                    map?.get("album_name").toString()
                )
            }
        } else {
            GLog.e(
                "BottomMenuHelper",
                "doMoveToAction:onCompleted,result:$result"
            )
        }
        onHandleResult?.invoke(this.paths, result)
    }
}
