/*
 * Sends a menu-operation click track event. The event carries the image and video counts from a
 * result bundle, plus the caller's current page, album name and album path.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry

class AlbumsActionTrackBundleHandler(
    private val trackCallerEntry: TrackCallerEntry,
) : (Bundle) -> Unit {
    override fun invoke(resultBundle: Bundle) {
        val state = trackCallerEntry.albumsActionCurrentPage
        // Each missing count defaults to 0. Counts are sent as strings, so 3 images are sent as
        // "3".
        val imageCount = resultBundle.getInt("key_image_count", 0).toString()
        val videoCount = resultBundle.getInt("key_video_count", 0).toString()
        val albumName = trackCallerEntry.currentAlbumName
        val albumPath = trackCallerEntry.path
        // The literal "4" and the null slots go to the helper as they are.
        AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
            null, null, null,
            "4", albumName, albumPath, state, videoCount, imageCount, null, null,
            null, null
        )
    }
}
