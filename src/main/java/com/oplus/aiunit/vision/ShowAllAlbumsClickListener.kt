/*
 * Click listener for the explorer tab's show-all entries. Kind 0 opens the label page, and any
 * other kind opens the memories album set page. Both paths log the click and send a tracking event
 * with the same page code and a page-specific name. They then push the target fragment with the
 * default animation.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.explorepage.ExplorerTabFragment
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.meta.PostCard

class ShowAllAlbumsClickListener(
    private val fragment: ExplorerTabFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                GLog.d("ExplorerTabFragment", "label show all: on click: ")
                // Tracking runs before startByStack, so getUserActionCurPage is read before the
                // new fragment is pushed.
                AlbumsActionTrackHelper.trackAndSendShowAllAlbumsClick(
                    fragment.getUserActionCurPage("2006002"),
                    "intelligence_album_set_page"
                )
                fragment.startByStack(
                    postCard = PostCard("router://main/label_fragment"),
                    anim = BaseFragment.DEFAULT_ANIM_ARRAY
                )
            }
            else -> {
                GLog.d("ExplorerTabFragment", "memories show all: on click: ")
                // This branch uses the same page code as kind 0; only the page name and the route
                // differ.
                AlbumsActionTrackHelper.trackAndSendShowAllAlbumsClick(
                    fragment.getUserActionCurPage("2006002"),
                    "memory_album_set_page"
                )
                fragment.startByStack(
                    postCard = PostCard("router://main/memories_album_set_fragment"),
                    anim = BaseFragment.DEFAULT_ANIM_ARRAY
                )
            }
        }
    }
}
