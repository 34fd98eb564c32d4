/*
 * Handles a tap on a memory album at a given index in the explore tab: it looks up the album's
 * view data, sends a click and an action tracking event, then opens the memories detail page with
 * that data.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.explorepage.ExplorerTabFragment
import com.oplus.gallery.router_lib.meta.PostCard

class MemoryAlbumClickHandler(val fragment: ExplorerTabFragment) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Returns before any tracking or navigation when the view model is null or has no data for
        // this index.
        val data = fragment.viewModel?.queryMemoryViewData(index) ?: return
        AlbumsActionTrackHelper.trackAndSendAlbumsClick(
            fragment.getUserActionCurPage("2006002"),
            data.id,
            data.title,
            "memory_album"
        )
        // The action event carries only the title and the total count as a string; every other
        // argument is null.
        AlbumsActionTrackHelper.trackAndSendAlbumsAction(
            null,
            null,
            data.title,
            null,
            null,
            null,
            null,
            null,
            data.totalCount.toString(),
            null
        )
        val memoryCard = PostCard("router://main/memories_detail_fragment")
        val bundle = Bundle().apply {
            putString("ALBUM_NAVIGATION_TRACK_PAGE_ID", "memory_album")
            // The detail page receives the album data as a parcelable under this key.
            putParcelable("albumViewData.key", data)
        }
        fragment.startByStack(
            postCard = memoryCard,
            bundle = bundle,
            anim = BaseFragment.DEFAULT_ANIM_ARRAY
        )
    }

}
