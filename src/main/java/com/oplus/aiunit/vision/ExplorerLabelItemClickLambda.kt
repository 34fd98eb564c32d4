/*
 * Handles a tap on a label card in the explorer tab. It records two tracking events, works out a
 * numeric label id, then asks the view model for the label's gallery id list and opens the
 * time-node page with that list. The click is dropped silently when the fragment has no activity,
 * the view model has no data for the position, or the label has no title. Navigation happens only
 * inside the loading callback, so it depends on that callback being called.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.ui.fragment.TimeNodeFragment
import com.oplus.gallery.explorepage.ExplorerTabFragment
import com.oplus.gallery.explorepage.view.ExplorerCardLayout
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.TextUtil
import com.oplus.gallery.router_lib.meta.PostCard

class ExplorerLabelItemClickLambda(
    val fragment: ExplorerTabFragment,
    val layout: ExplorerCardLayout
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        val activity = fragment.activity ?: return
        val viewData = fragment.viewModel?.queryLabelViewData(position) ?: return
        AlbumsActionTrackHelper.trackAndSendAlbumsClick(
            fragment.getUserActionCurPage("2006002"),
            viewData.id,
            viewData.title,
            "label_album"
        )
        AlbumsActionTrackHelper.trackAndSendAlbumsAction(
            albumName = viewData.title,
            totalCount = viewData.totalCount.toString()
        )
        // Tracking has already run by this point, so an untitled label is still counted but never
        // opens a page.
        val title = viewData.title ?: return
        // The label id is the numeric suffix of the album path; -1 when missing or unparsable.
        var labelId = -1
        // For example, an id whose suffix is not a number makes parseInt throw; the error is
        // logged below and labelId keeps its initial -1.
        runCatching {
            labelId = TextUtil.getPathSuffix(viewData.id)?.let { Integer.parseInt(it) } ?: -1
        }.exceptionOrNull()?.let {
            GLog.e(
                "ExplorerTabFragment",
                LogUtils.appendLogHeader("onItemClick id=").append(viewData.id).append(" error: ").toString(),
                it
            )
        }
        fragment.viewModel?.loadLabelGalleryIdList(activity.applicationContext, title, labelId) { idList: String? ->
            val postCard = PostCard("router://main/time_node_fragment")
            val animArray = BaseFragment.DEFAULT_ANIM_ARRAY
            val bundle = Bundle()
            bundle.putString("gallery-id-list", idList)
            bundle.putString("ALBUM_NAVIGATION_TRACK_PAGE_ID", "label_album")
            bundle.putInt("key_label_id", labelId)
            bundle.putString("key_label_name", title)
            val timeNodeFragment = fragment.startByStack(
                postCard = postCard,
                bundle = bundle,
                anim = animArray
            ) as TimeNodeFragment?
            if (timeNodeFragment != null) {
                // The model type on the shared view data is changed only after the fragment has
                // actually been started.
                viewData.modelType = "/Local/TimelineAlbum"
                timeNodeFragment.setViewData(viewData)
            }
        }
    }
}
