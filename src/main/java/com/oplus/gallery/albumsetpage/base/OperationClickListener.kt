/*
 * Handles the positive and negative buttons of the card case banner shown by a
 * BaseAlbumSetTabFragment, sending both through that fragment's allAlbumSetViewModel. A positive
 * click opens the card case album page through the fragment's stack navigation, and a negative
 * click does not navigate.
 */
package com.oplus.gallery.albumsetpage.base

import android.os.Bundle
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseBannerViewDataBinding
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.router_lib.meta.PostCard

class OperationClickListener(private val fragment: BaseAlbumSetTabFragment) :
    CardCaseBannerViewDataBinding.OnBannerOperationClickListener {
    override fun onPositiveClick(index: Int) {
        fragment.allAlbumSetViewModel.dealCardCaseBanner(true) {
            // This block runs only when dealCardCaseBanner invokes it, so the navigation and the
            // banner reset at index depend on how the view model handles the positive case.
            enterCardCaseAlbum()
            fragment.allAlbumSetViewModel.resetCardCaseBanner(index)
        }
    }

    /**
     * Opens the card case album page.
     */
    private fun enterCardCaseAlbum() {
        val fragment = fragment
        // This is null when no banner info is set yet, and that case falls back to true for
        // is_first_preview.
        val hasMovableData = (fragment.allAlbumSetViewModel.cardCaseBannerInfo.value)?.hasMovableData()
        val context = fragment.context
        // This is null when the fragment has no context, and the null name is still passed on to
        // AlbumViewData.
        val albumName =
                context?.resources?.getString(R.string.model_title_card_case)
        fragment.startByStack(
                postCard = PostCard("router://main/card_case_fragment"),
                data = Bundle().apply {
                    putParcelable(
                            "albumViewData.key",
                            AlbumViewData(
                                    SourceConstants.Local.PATH_ALBUM_CARD_CASE_ANY.toString(),
                                    0,
                                    "/Local/CardCaseAlbum",
                                    true,
                                    0L,
                                    0,
                                    albumName,
                                    supportedAbilities = Bundle().apply {
                                        putBoolean("support_is_self_album", true)
                                    }
                            )
                    )
                    // For example, banner info that reports no movable data gives false, and
                    // missing banner info gives true.
                    putBoolean("is_first_preview", hasMovableData ?: true)
                },
                anim = BaseFragment.DEFAULT_ANIM_ARRAY
        )
    }

    override fun onNegativeClick(index: Int) {
        val fragment = fragment
        fragment.allAlbumSetViewModel.dealCardCaseBanner(false)
        // Unlike the positive path, the reset here does not wait for a dealCardCaseBanner
        // callback.
        fragment.allAlbumSetViewModel.resetCardCaseBanner(index)
    }
}
