/*
 * Opens the sliding show screen from the photo page. execute reads the focused slot from the view
 * model's data loading. It then routes the fragment by stack to the sliding show postcard, passing
 * a bundle that describes the media set and the start position, and finally calls onDone.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.os.Bundle

import androidx.annotation.IdRes

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.router_lib.meta.PostCard

class PhotoMenuSlidingShowActionRule(
    @IdRes
    actionId: Int,
    viewModel: PhotoViewModel,
    private val fragment: BaseFragment,
) : PhotoMenuActionRule(TAG, actionId, viewModel) {
    override fun execute(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit,
    ) {
        val focusSlot = viewModel.dataLoading.getFocusSlot()
        val postcard = PostCard("router://picture3d/sliding_show_fragment")
        fragment.startByStack(
            postCard = postcard,
            data = Bundle().apply {
                putString("media-set-path", mediaSetPath)
                putString("media_model_type", modelType)
                putString("current_page", "photo_page")
                putInt("index-hint", focusSlot)
            }
        )
        onDone.invoke()
    }

    companion object {
        private const val TAG = "PhotoMenuSlidingShowActionRule"
    }
}
