/*
 * Shows the local label album set as a list, opens a label's photos on tap, and manages a network
 * tip pinned to the bottom of the page. On view creation it points the list view model at the
 * label-any set. A tap tracks the click, parses the label id from the item id, asks the view model
 * for that label's gallery ids, then opens the timeline page with them. The tip comes from
 * floatingTipsHolder; its visibility is re-checked on resume, on count changes, after privacy
 * consent and from the tip's own callback, while orientation changes only redo its margins.
 */
package com.oplus.gallery.explorepage.label

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.NetworkFloatingViewHelper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.widget.FloatingTipsView
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumSetFragment
import com.oplus.gallery.business_lib.ui.fragment.TimeNodeFragment
import com.oplus.gallery.business_lib.ui.view.AlbumSetViewDataBinding
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.text.TextUtil
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.ui.util.AsyncObj

/**
 * Implementation of [BaseAlbumSetFragment] with [LabelAlbumSetViewModel] on local label albumSet
 */
@RouterNormal(path = "router://main/label_fragment")
class LabelAlbumSetFragment : BaseAlbumSetFragment() {

    override fun getTrackPage(): String = "label_album_set_fragment"

    /**
     * Builds the network tip view; the lambda passed to the helper calls refreshFloatingTips, so
     * the tip can re-check its own visibility.
     */
    private val floatingTipsHolder = AsyncObj(lifecycleScope) {
        val floatingView = NetworkFloatingViewHelper.initNetWorkViewByType(
            NetworkFloatingViewHelper.TipsType.LABEL, requireContext()
        ) {
            refreshFloatingTips()
        }
        // Attaching is deferred to view.post, after the fragment's view exists; if view is null at
        // this point, the tip is built but never added to the page.
        view?.post {
            val layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
            (view as? ViewGroup)?.addView(floatingView, layoutParams)
            // Margins are applied after addView because updateFloatingTipsMargin returns early
            // while the tip has no layout params.
            updateFloatingTipsMargin(floatingView)
        }
        return@AsyncObj floatingView
    }

    /**
     * The model type string "/Label/LabelAlbumSet" matches the selection cache key used by
     * LabelAlbumSetViewModel.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        // use the label-any path as the view data of this album set
        baseListViewModel?.setViewData(
            AlbumViewData(
                SourceConstants.Local.PATH_SET_LABEL_ANY.toString(),
                0,
                "/Label/LabelAlbumSet",
                true,
                0L,
                0,
                ""
            )
        )
    }

    /**
     * All three checks must pass, and && short-circuits, so the suspend privacy check runs only
     * when the first two are true.
     */
    private suspend fun shouldShowNetworkFloatingView() = NetworkFloatingViewHelper.isFirstClosedLabelAlbumNetworkTip()
            && !NetworkPermissionManager.isUseOpenNetwork
            && isPrivacyAuthorizedSuspend()

    override fun isPageItemSelectable() = false

    /**
     * Both horizontal margins share one dimension. The bottom margin depends on screen size, and
     * the current top margin is kept.
     */
    internal fun updateFloatingTipsMargin(floatingView: FloatingTipsView) {
        floatingView.layoutParams ?: run {
            GLog.e(TAG, "updateFloatingTipsMargin layoutParams is null return")
            return
        }
        val layoutParams = floatingView.layoutParams as ViewGroup.MarginLayoutParams
        val horizontalMargin = floatingView.resources.getDimensionPixelSize(R.dimen.main_floating_network_margin_horizontal)
        val marginBottom = if (ScreenUtils.isMiddleAndLargeScreen(floatingView.context)) {
            floatingView.resources.getDimensionPixelSize(R.dimen.main_floating_layout_margin_bottom_height)
        } else {
            floatingView.resources.getDimensionPixelSize(com.support.control.R.dimen.coui_snack_bar_margin_bottom)
        }
        layoutParams.setMargins(
            horizontalMargin, layoutParams.topMargin,
            horizontalMargin, marginBottom
        )
        floatingView.layoutParams = layoutParams
    }

    override fun refreshToolbar() {
        super.refreshToolbar()
        // The label title is set only outside selection mode and when the internal toolbar is
        // shown; otherwise the base class's toolbar text stays.
        if (!isInSelectionMode() && showInternalToolbar) {
            toolbarSetter?.setTitle(getText(R.string.main_album_group_recommend_label_title))
        }
    }

    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        return ViewModelProvider(this)[LabelAlbumSetViewModel::class.java]
    }

    /**
     * Only "2006002" maps to the intelligence page name; any other id, including null, gives the
     * label page name. onItemClick always passes "2006002".
     */
    override fun getUserActionCurPage(id: String?): String? {
        return if (id == "2006002") {
            "intelligence_album_set_page"
        } else {
            "label_album_set_page"
        }
    }

    override fun initLayoutDetail(context: Context): LayoutDetail {
        val layoutDetail = super.initLayoutDetail(context)
        layoutDetail.itemDecorationGapPx.top = context.resources.getDimension(
            R.dimen.main_label_album_fragment_item_padding_top
        )
        layoutDetail.itemDecorationGapPx.bottom = context.resources.getDimension(
            R.dimen.main_label_album_fragment_item_padding_bottom
        )
        return layoutDetail
    }

    /**
     * The tip is re-evaluated whenever the album count changes.
     */
    override fun onTotalCountChanged(total: Int) {
        super.onTotalCountChanged(total)
        refreshFloatingTips()
    }

    /**
     * The show decision is handed to the helper as a suspend lambda, run in the fragment's
     * lifecycle scope.
     */
    private fun refreshFloatingTips() {
        floatingTipsHolder.getIt {
            NetworkFloatingViewHelper.refreshNetworkFloatingView(it, lifecycleScope) {
                shouldShowNetworkFloatingView()
            }
        }
    }

    override fun onItemClick(position: Int, viewType: Int, viewData: AlbumViewData?) {
        GLog.d(TAG, "onItemClick: viewData = $viewData")
        if (viewData == null) {
            return
        }
        val activity = activity
        if (activity == null) {
            GLog.w(TAG, "onItemClick , context is null")
            return
        }

        AlbumsActionTrackHelper.trackAndSendAlbumsClick(
            getUserActionCurPage("2006002"),
            viewData.id,
            viewData.title,
            "label_album"
        )
        AlbumsActionTrackHelper.trackAndSendAlbumsAction(
            albumName = viewData.title,
            mediaCount = viewData.totalCount.toString()
        )

        // Items without a title stop here, after both tracking events have already been sent.
        val labelName = viewData.title ?: return
        // get label id from viewData.id
        var labelId = -1
        // The label id is the numeric suffix of the item id, so a suffix "12" gives 12. A missing
        // suffix gives -1. A non-numeric suffix throws inside runCatching, is logged, and leaves
        // -1.
        runCatching {
            labelId = TextUtil.getPathSuffix(viewData.id)?.toInt() ?: -1
        }.onFailure { e ->
            GLog.e(TAG, "onItemClick id=${viewData.id} error: ", e)
        }
        // Once the label's gallery ids are loaded, this opens the timeline page with them, the
        // label name and the id. The view data is handed over only if the started fragment is a
        // TimeNodeFragment.
        baseListViewModel?.loadLabelGalleryIdList(activity.applicationContext, labelName, labelId) { galleryIdList ->
            (startByStack(
                postCard = PostCard("router://main/time_node_fragment"),
                anim = BaseFragment.DEFAULT_ANIM_ARRAY,
                extras = Bundle().apply {
                    putString("gallery-id-list", galleryIdList)
                    putString("ALBUM_NAVIGATION_TRACK_PAGE_ID", "label_album")
                    putString("key_label_name", viewData.title)
                    putInt("key_label_id", labelId)
                }
            ) as TimeNodeFragment?)?.let { fragment ->
                viewData.modelType = "/Local/TimelineAlbum"
                fragment.setViewData(viewData)
            }
        }
    }

    override fun getViewDataBinding(context: Context): AlbumSetViewDataBinding {
        return AlbumSetViewDataBinding(context, stylePool = baseListViewModel)
    }

    override fun onResume() {
        super.onResume()
        refreshFloatingTips()
    }

    companion object {
        private const val TAG = "LabelAlbumSetFragment"
    }

    override fun showPrivacyDialog(context: Context) {
        PermissionDialogHelper.showDownloadPrivacyDialog(
            context,
            object : PermissionDialogHelper.PositiveClickListener {
                // On consent, privacy is authorized under the same key as privacyAuthorizeType and
                // the network is opened. The tip is then refreshed so it can hide. use releases
                // the ability after the call.
                override fun onPositiveClick() {
                    (activity?.applicationContext as? GalleryApplication)
                        ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use { ability ->
                            ability.authorizePrivacy("authorize_request_server_update_and_download")
                        }
                    NetworkPermissionManager.openNetwork(context)
                    refreshFloatingTips()
                }
            }
        )
    }

    override fun isSupportDrop(): Boolean {
        return DragHelper.isSupportDrop()
    }

    override val privacyAuthorizeType: String
        get() = "authorize_request_server_update_and_download"

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        // Only an orientation change re-applies the tip margins, since the bottom margin depends
        // on screen size.
        if (uiConfig.orientation.isChanged()) {
            floatingTipsHolder.getIt {
                updateFloatingTipsMargin(it)
            }
        }
    }
}
