/*
 * Handles a click on the removal confirm dialog. It always sends a menu-operation track event with
 * the counts held in the shared refs, then frees the selected faces from the group only on
 * confirm.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.aiunit.vision.EmptyMapListener
import kotlin.jvm.internal.Ref

internal class ConfirmActionClickHandler(
    private val trackCallerEntry: TrackCallerEntry,
    private val imageCount: Ref.IntRef,
    private val videoCount: Ref.IntRef,
    private val helper: BottomMenuHelper,
    private val set: Set<Path>,
    private val groupId: Long
) : Function1<Int, Unit> {
    override fun invoke(action: Int) {
        // -3 表示点击了确认按钮
        AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
            currentPage = trackCallerEntry.albumsActionCurrentPage,
            imageCount = imageCount.element.toString(),
            videoCount = videoCount.element.toString(),
            itemId = "16",
            albumName = trackCallerEntry.currentAlbumName,
            path = trackCallerEntry.path,
            operResult = if (action == -3) {
                1
            } else {
                2
            }
        )
        if (action != -3) {
            return
        }
        // The set is turned into a list, and an EmptyMapListener is given as the completion
        // callback.
        helper.freeFaceFromGroup(set.toList(), groupId, trackCallerEntry, EmptyMapListener())
    }
}
