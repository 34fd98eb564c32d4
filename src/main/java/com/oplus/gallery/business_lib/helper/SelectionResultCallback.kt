/*
 * Handles the result of adding a selection to an album. Cancel reports code 3 to the callback and
 * keeps selection mode. Any other result exits selection mode and reports code 2. Success also
 * tracks a newly created album and a menu click that carries the selected image and video counts.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path

internal class SelectionResultCallback(
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val paths: java.util.ArrayList<Path>,
    private val helper: BottomMenuHelper,
    private val trackCallerEntry: TrackCallerEntry
) : (String, Map<String, Any>?) -> Unit {
    override fun invoke(result: String, map: Map<String, Any>?) {
        if (result == "result_cancel") {
            actionCallback?.invoke(paths, 3)
            return
        }
        // Any non-cancel result reaches this line, unknown ones included; those skip tracking but
        // still report 2.
        helper.selection?.exitSelectionMode()
        if (result == "result_success") {
            // Comparing with true skips album tracking when the flag is absent or is not true.
            if (map?.get("create_new_album") == true) {
                AlbumsActionTrackHelper.trackAndSendOnAlbumsCreated(
                    "2",
                    "user_created_album",
                    map["album_name"].toString()
                )
            }
            // When selection is null, the menu click is not tracked; missing count keys are sent
            // as "0".
            helper.selection?.getSelectedItemImageAndVideoCount {
                AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                    null,
                    null,
                    map?.get("album_name").toString(),
                    "3",
                    trackCallerEntry.currentAlbumName,
                    trackCallerEntry.path,
                    trackCallerEntry.albumsActionCurrentPage,
                    it.getInt("key_video_count", 0).toString(),
                    it.getInt("key_image_count", 0).toString(),
                    null,
                    1,
                )
            }
        }
        actionCallback?.invoke(paths, 2)
    }
}
