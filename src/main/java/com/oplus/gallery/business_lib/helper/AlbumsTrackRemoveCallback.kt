/*
 * Handles the button pressed on the remove-from-label dialog. A menu-operation click event is sent
 * for every button, built from the caller entry and the shared counts. Only the neutral button
 * then removes every path in set from labelId, and the completion callback passed is
 * IgnoreMapCallback.
 */
package com.oplus.gallery.business_lib.helper

import android.content.DialogInterface
import com.oplus.aiunit.vision.IgnoreMapCallback
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import kotlin.jvm.internal.Ref

class AlbumsTrackRemoveCallback(
    val trackCallerEntry: TrackCallerEntry,
    val imageCount: Ref.IntRef,
    val videoCount: Ref.IntRef,
    val helper: BottomMenuHelper,
    val set: Set<Path>,
    val labelId: Int,
) : (Int) -> Unit {
    override fun invoke(button: Int) {
        val currentPage = trackCallerEntry.albumsActionCurrentPage
        val menuOpsId = "26"
        val oldAlbumName = trackCallerEntry.currentAlbumName
        val path = trackCallerEntry.path
        val selectCountVideo = videoCount.element.toString()
        val selectCountPhoto = imageCount.element.toString()
        // operResult is 1 when the neutral button confirms and 2 for any other button. Tracking
        // runs before the return below, so cancels are counted too.
        val expectedType = if (button == DialogInterface.BUTTON_NEUTRAL) 1 else 2
        // The remaining tracking parameters keep their defaults
        AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
            itemId = menuOpsId,
            albumName = oldAlbumName,
            path = path,
            currentPage = currentPage,
            videoCount = selectCountVideo,
            imageCount = selectCountPhoto,
            operResult = expectedType
        )
        if (button != DialogInterface.BUTTON_NEUTRAL) return
        helper.removeFromLabel(
            set.toList(),
            labelId,
            trackCallerEntry,
            IgnoreMapCallback
        )
    }
}
