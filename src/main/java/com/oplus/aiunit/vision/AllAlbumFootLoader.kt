package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.allalbum.ui.VirtualEntryBuilder
import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel

/**
 * Loads the foot virtual item of the album set list.
 */
suspend fun AllAlbumSetViewModel.loadFootVirtualRecycler(virtualBuilder: VirtualEntryBuilder) {
    // Passes both halves of typeIndexRecyclerModel in order. The last argument names this caller.
    loadVirtualItem(
        virtualBuilder,
        virtualBuilder.getTypeIndexRecyclerModel().first,
        virtualBuilder.getTypeIndexRecyclerModel().second,
        "loadFootVirtualRecycler"
    )
}
