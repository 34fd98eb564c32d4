/*
 * Runs the location album set page. The page points its view model at the location album set, adds
 * extra top and bottom gaps to each album tile, and on a tile click turns the album's location
 * names into a gallery id list before opening the time node page with it. The network tips view is
 * built lazily and attached to the bottom of the root view after layout. refreshFloatingTips shows
 * or hides it on resume, on count changes, after the privacy dialog's positive click and from the
 * tip's own callback.
 */
package com.oplus.gallery.explorepage.location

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
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.convertStringToList
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.ui.util.AsyncObj
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

@RouterNormal(path = "router://main/location_fragment")
class LocationAlbumSetFragment : BaseAlbumSetFragment() {

    override fun getTrackPage(): String = "location_album_set_fragment"

    /**
     * The tips view is built inside AsyncObj on the lifecycle scope. Attaching is posted to the
     * root view so it runs once the view is laid out, and only when the root view is a ViewGroup.
     */
    private val floatingTipsView: AsyncObj<FloatingTipsView> = AsyncObj(lifecycleScope) {
        NetworkFloatingViewHelper.initNetWorkViewByType(
            NetworkFloatingViewHelper.TipsType.LOCATION,
            this@LocationAlbumSetFragment.requireContext(),
        ) { refreshFloatingTips() }.also { tipsView ->
            view?.post {
                // Add the FloatingTipsView to the bottom of the page, then apply its margins
                val fullParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }
                (view as? ViewGroup)?.addView(tipsView, fullParams)
                // This has to run after addView, because updateFloatingTipsMargin returns early
                // while the tips view has no layout params.
                updateFloatingTipsMargin(tipsView)
            }
        }
    }

    /**
     * The conditions are joined with && in this order, so the suspending privacy check runs only
     * after the cheaper checks pass. refreshNetworkFloatingView evaluates this inside
     * lifecycleScope.
     */
    private suspend fun shouldShowNetworkFloatingView(): Boolean {
        return !isInSelectionMode &&
            !NetworkPermissionManager.isUseOpenNetwork &&
            NetworkFloatingViewHelper.isFirstClosedLocationAlbumNetworkTip() && isPrivacyAuthorizedSuspend()
    }

    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> =
        ViewModelProvider(this).get(LocationAlbumSetViewModel::class.java)

    override fun getViewDataBinding(context: Context): AlbumSetViewDataBinding {
        return AlbumSetViewDataBinding(context, stylePool = baseListViewModel)
    }

    override val privacyAuthorizeType: String = "authorize_location_resolve"

    override fun isShowEmptyPageSubtitle(): Boolean = true

    override fun getEmptyPageIconAnimRes() = R.raw.base_empty_view_location

    override fun getEmptyPageSubtitleRes() = R.string.main_floating_location_network_tips

    override fun getUserActionCurPage(pageId: String?): String? {
        return "location_album_set_page"
    }

    /**
     * An empty page stays open and shows the empty view, with its icon animation and network
     * subtitle.
     */
    override val needExitWhenEmpty = false

    override fun initLayoutDetail(context: Context): LayoutDetail {
        val layoutDetail = super.initLayoutDetail(context)
        layoutDetail.itemDecorationGapPx.top =
            context.resources.getDimension(R.dimen.main_location_album_fragment_item_padding_top)
        layoutDetail.itemDecorationGapPx.bottom =
            context.resources.getDimension(R.dimen.main_location_album_fragment_item_padding_bottom)
        return layoutDetail
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        val albumSetArguments = Bundle()
        // The sorter is copied even when the argument is absent, in which case the key holds null.
        arguments?.getSerializable("key_location_sorter")
            .also { albumSetArguments.putSerializable("key_location_sorter", it) }
        // The view model loads the "any location" set path. The tree path
        // "/Location/LocationAlbumSet" matches the key the view model uses for its selection
        // cache.
        baseListViewModel?.setViewData(
            AlbumViewData(
                SourceConstants.Local.PATH_SET_LOCATION_ANY.toString(),
                0,
                "/Location/LocationAlbumSet",
                true,
                0L,
                0,
                "",
            ),
            albumSetArguments,
        )
    }

    override fun isSupportDrop(): Boolean {
        return DragHelper.isSupportDrop()
    }

    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(appUiConfig)
        // Margins depend on the screen size class, so they are recomputed only when the
        // orientation changes.
        if (appUiConfig.orientation.isChanged()) {
            floatingTipsView.getIt {
                updateFloatingTipsMargin(it)
            }
        }
    }

    internal fun updateFloatingTipsMargin(floatingTipsView: FloatingTipsView) {
        if (floatingTipsView.layoutParams == null) return
        // This cast holds because addView gave the tips view CoordinatorLayout params, which
        // extend MarginLayoutParams.
        val layoutParams = floatingTipsView.layoutParams as ViewGroup.MarginLayoutParams
        val horizontalMargin =
            floatingTipsView.resources.getDimensionPixelSize(R.dimen.main_floating_network_margin_horizontal)
        // Middle and large screens use the gallery's own bottom margin. Other screens use the
        // snack bar bottom margin, and the top margin is left as it was.
        val verticalMargin = if (ScreenUtils.isMiddleAndLargeScreen(floatingTipsView.context)) {
            floatingTipsView.resources.getDimensionPixelSize(
                R.dimen.main_floating_layout_margin_bottom_height,
            )
        } else {
            floatingTipsView.resources.getDimensionPixelSize(com.support.control.R.dimen.coui_snack_bar_margin_bottom)
        }
        layoutParams.setMargins(horizontalMargin, layoutParams.topMargin, horizontalMargin, verticalMargin)
        floatingTipsView.layoutParams = layoutParams
    }

    private fun refreshFloatingTips() {
        floatingTipsView.getIt {
            // Whether to show the tip is decided by shouldShowNetworkFloatingView, run on the
            // fragment's lifecycle scope.
            NetworkFloatingViewHelper.refreshNetworkFloatingView(it, this@LocationAlbumSetFragment.lifecycleScope) {
                shouldShowNetworkFloatingView()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshFloatingTips()
    }

    override fun onTotalCountChanged(totalCount: Int) {
        // The explicit super qualifier picks the BaseAlbumSetFragment implementation. The tip is
        // then re-evaluated after each count change.
        super<BaseAlbumSetFragment>.onTotalCountChanged(totalCount)
        refreshFloatingTips()
    }

    override fun refreshToolbar() {
        super.refreshToolbar()
        // In selection mode, or without the internal toolbar, the title set by the base class is
        // kept.
        if (!isInSelectionMode && showInternalToolbar) {
            toolbarSetter?.setTitle(getText(R.string.main_locations))
        }
    }

    override fun showPrivacyDialog(context: Context) {
        PermissionDialogHelper.showLocationPrivacyDialog(
            context,
            object : PermissionDialogHelper.PositiveClickListener {
                // Privacy is authorized first and the network opened second, so the final refresh
                // sees both changes. If the application is not a GalleryApplication, authorization
                // is skipped but the network is still opened.
                override fun onPositiveClick() {
                    val authAbility = activity?.applicationContext?.let {
                        (it as? GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                    }
                    // use closes the ability once authorizePrivacy returns or throws.
                    authAbility?.use {
                        it.authorizePrivacy("authorize_location_resolve")
                    }
                    NetworkPermissionManager.openNetwork(context)
                    refreshFloatingTips()
                }
            },
        )
    }

    /**
     * Both tracking calls run before any navigation. For example, an album titled "Paris" with no
     * extra names opens with ["Paris"], while a null title opens nothing.
     */
    override fun onItemClick(position: Int, clickArea: Int, data: AlbumViewData?) {
        data?.let {
            AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                getUserActionCurPage("2006002"),
                it.id,
                it.title,
                "local_album",
            )
            AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                albumName = it.title,
                mediaCount = it.totalCount.toString(),
            )
            val bundleSupport = data.supportedAbilities
            val extraNames = bundleSupport?.getString("support_extra_names")
            // An album that carries extra location names opens by those names only
            if (extraNames != null) {
                // When extra names are present but parse to nothing, no page opens and the title
                // is not used as a fallback.
                val extraLocations = extraNames.convertStringToList() ?: emptyList()
                if (extraLocations.isNotEmpty()) {
                    openTimeNodeByLocation(it, extraLocations)
                }
                return
            }

            val curLocation: List<String> = it.title?.let { title -> listOf(title) } ?: return

            openTimeNodeByLocation(it, curLocation)
        }
    }

    private fun openTimeNodeByLocation(data: AlbumViewData, extraLocations: List<String>) {
        // ClickUtil.clickable() stops repeated taps from starting several loads and navigations.
        if (!ClickUtil.clickable()) {
            return
        }
        // The callback receives the resolved gallery id list as a string, which is passed to the
        // time node page under "gallery-id-list".
        baseListViewModel?.loadLocationGalleryIdList(ContextGetter.context, extraLocations) {
            // Jump animations come from the caller's arguments, with the base fragment's default
            // used when none are given.
            val animArray = arguments?.getIntArray("key_jump_detail_anim") ?: BaseFragment.DEFAULT_ANIM_ARRAY
            val galleryTargetPostCard =
                PostCard("router://main/time_node_fragment")
            val args = Bundle().apply {
                putString("gallery-id-list", it)
                putBoolean("show_map_title", false)
                putString(
                    "ALBUM_NAVIGATION_TRACK_PAGE_ID",
                    "local_album",
                )
                putBoolean("from_search_activity", isOpenedFromSearchActivity)
            }
            val targetFragment = this.startByStack(
                postCard = galleryTargetPostCard,
                data = args,
                anim = animArray,
            ) as TimeNodeFragment?
            targetFragment?.setViewData(data.apply { modelType = "/Local/TimelineAlbum" })
        }
    }

    /**
     * Tiles on this page can never be selected.
     */
    override fun isPageItemSelectable(): Boolean = false
}
