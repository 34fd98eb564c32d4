/*
 * Shows the list of person albums on top of BaseAlbumSetFragment and switches between a browsing
 * mode and a selection mode. The fragment plugs PersonAlbumSetViewModel, its view data binding, a
 * PersonAlbumSetAdapter and two thumbnail styles into the base list. Entering or leaving selection
 * runs through toolbarFadeAnimator, whose onSwitch callback swaps the toolbar title and rebuilds
 * the options menu, while the selected count decides which bottom-bar merge and move actions are
 * enabled. A network floating tip is built once, attached to the root view, and re-evaluated on
 * resume, count changes, selection exit and privacy grants. Item clicks either toggle selection or
 * open a detail page, and a privacy dialog asks for whichever face-scan or server-download
 * authorization is still missing.
 */
package com.oplus.gallery.explorepage.person

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.textview.COUITextView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.NetworkFloatingViewHelper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.animation.ToolbarFadeInFadeOutAnimator
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.widget.FloatingTipsView
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumSetFragment
import com.oplus.gallery.business_lib.ui.view.AlbumSetViewDataBinding
import com.oplus.gallery.business_lib.ui.view.PersonAlbumSetViewDataBinding
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.authorizing.ui.ListItemInfo
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.ui.util.AsyncObj
import com.oplus.gallery.standard_lib.ui.util.ClickUtil

/**
 * The annotation registers the class with the router under this path. The class is open, and
 * getCurrentPageForTrack, getModelType and getDefaultToolbarTitle are open hooks that a subclass
 * may override.
 */
@RouterNormal(path = "router://main/person_fragment")
open class PersonAlbumSetFragment : BaseAlbumSetFragment() {
    /**
     * getTrackPage returns this name. It is separate from the page strings returned by
     * getCurrentPageForTrack and getUserActionCurPage.
     */
    private val pageName: String = "person_album_set_fragment"
    /**
     * Cached result of onViewDataChanged, read by onPrepareOptionsMenu. It starts true, so the
     * edit item is visible outside selection before any data arrives.
     */
    private var showEditMenu: Boolean = true
    /**
     * Assigned only in getListAdapter. dispatchLongClick reads it, so a long click reaching this
     * class before the base class has asked for the adapter would hit an uninitialized lateinit.
     */
    private lateinit var personAlbumSetAdapter: PersonAlbumSetAdapter<AlbumViewData>

    /**
     * The builder creates the network tips view and gives it a callback that re-runs
     * refreshFloatingTips. It then posts the attach step to the root view and returns the view,
     * and that view is what getIt callers in this class receive.
     */
    private val floatingTipsHolder = AsyncObj(lifecycleScope) {
        val floatingTips = NetworkFloatingViewHelper.initNetWorkViewByType(
            NetworkFloatingViewHelper.TipsType.PERSON,
            requireContext()
        ) { refreshFloatingTips() }

        // The attach is posted to the view's message queue rather than done inline. If view is
        // null when the builder runs, the tips view is still returned but is never added.
        view?.post {
            val hostActivity = activity
            // Nothing is added to the layout when the host activity is missing, destroyed or
            // finishing.
            if (hostActivity == null || hostActivity.isDestroyed || hostActivity.isFinishing) {
                return@post
            }
            // CoordinatorLayout params let gravity pin the tip to the bottom centre. They extend
            // MarginLayoutParams, which is why the cast in updateFloatingTipsMargin holds for this
            // view.
            val lp = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            (view as? ViewGroup)?.addView(floatingTips, lp)
            // addView has just set layoutParams, so the early null return in
            // updateFloatingTipsMargin does not trigger here.
            updateFloatingTipsMargin(floatingTips)
        }

        floatingTips
    }

    /**
     * onBottomMenuBarItemClicked, onExitSelection and onSelectionStateChange look up the merge and
     * move items of this menu by id. Every lookup goes through findItem with a null-safe call, so
     * an id that is absent is skipped.
     */
    override fun getBottomBarMenuId(): Int {
        return R.menu.main_selection_person_album_set_split_tab
    }

    /**
     * Returning false keeps the page open when the list is empty. The empty-page title, subtitle
     * and icon animation overrides in this class supply what is shown instead.
     */
    override val needExitWhenEmpty: Boolean
        get() = false

    override fun isShowEmptyPageSubtitle(): Boolean {
        return true
    }

    override fun getEmptyPageTitleRes(): Int {
        return R.string.base_no_photo_or_video_tips
    }

    override fun getEmptyPageSubtitleRes(): Int {
        return R.string.base_no_face_album_detail_tips
    }

    override fun getTrackPage(): String {
        return pageName
    }

    /**
     * itemWidth is ignored and the same size type is returned every time. onSetUpViewModelStyle
     * stores this value in both the plain and the grid thumbnail style.
     */
    override fun getThumbSizeType(itemWidth: Int): Int {
        return 8
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment as its owner. The instance
     * therefore outlives configuration changes while the fragment is retained.
     */
    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        return ViewModelProvider(this)[PersonAlbumSetViewModel::class.java]
    }

    /**
     * The binding is handed baseListViewModel, so the view model should already exist when the
     * base class asks for the binding.
     */
    override fun getViewDataBinding(context: Context): AlbumSetViewDataBinding {
        return PersonAlbumSetViewDataBinding(context, baseListViewModel)
    }

    /**
     * Keeps the base layout detail and only replaces the top and bottom item decoration gaps.
     * getDimension returns them as pixel floats.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        val layoutDetail = super.initLayoutDetail(context)
        layoutDetail.itemDecorationGapPx.top =
            context.resources.getDimension(R.dimen.main_person_album_fragment_item_padding_top)
        layoutDetail.itemDecorationGapPx.bottom =
            context.resources.getDimension(R.dimen.main_person_album_fragment_item_padding_bottom)
        return layoutDetail
    }

    override fun isSupportDrop(): Boolean {
        return DragHelper.isSupportDrop()
    }

    /**
     * Each call builds a fresh adapter and overwrites the field, so dispatchLongClick always
     * consults the most recent one.
     */
    override fun getListAdapter(): PersonAlbumSetAdapter<AlbumViewData> {
        personAlbumSetAdapter =
            PersonAlbumSetAdapter(layoutDetail, itemViewDataBinding)
        return personAlbumSetAdapter
    }

    /**
     * Other UI state changes stop after super. An orientation change re-applies the tip margins
     * through getIt, which hands over the tips view built by floatingTipsHolder.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        if (!config.orientation.isChanged()) {
            return
        }

        floatingTipsHolder.getIt {
            updateFloatingTipsMargin(it)
        }
    }

    /**
     * Keeps the top margin and sets equal left and right margins. The bottom margin comes from one
     * dimen on middle and large screens and from the snack bar bottom margin otherwise. Assigning
     * layoutParams again makes the view pick up the new margins.
     */
    internal fun updateFloatingTipsMargin(floatingTips: FloatingTipsView) {
        // layoutParams is null until the tip has been added to a parent, so calls made before the
        // posted attach change nothing.
        if (floatingTips.layoutParams == null) {
            return
        }
        val params = floatingTips.layoutParams as ViewGroup.MarginLayoutParams
        val margin =
            floatingTips.resources.getDimensionPixelSize(R.dimen.main_floating_network_margin_horizontal)
        val bottomNavigationViewMarginBottom = if (ScreenUtils.isMiddleAndLargeScreen(floatingTips.context)) {
            floatingTips.resources.getDimensionPixelSize(R.dimen.main_floating_layout_margin_bottom_height)
        } else {
            floatingTips.resources.getDimensionPixelSize(com.support.control.R.dimen.coui_snack_bar_margin_bottom)
        }
        params.setMargins(
            margin,
            params.topMargin,
            margin,
            bottomNavigationViewMarginBottom
        )
        floatingTips.layoutParams = params
    }

    /**
     * Cancels any fade still running from the previous mode before installing a listener whose
     * onSwitch calls refreshToolbar(true). apply returns the animator, so start runs only when an
     * animator exists.
     */
    override fun onEnterSelection() {
        super.onEnterSelection()
        toolbarFadeAnimator?.apply {
            cancelAnimation()
            setToolbarAnimationListener(object : ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {
                override fun onUpdate(animation: ValueAnimator) = Unit
                override fun onSwitch() {
                    refreshToolbar(true)
                }
            })
        }?.start()
    }

    /**
     * Runs the same fade with refreshToolbar(false). It then disables the four person album
     * actions, so they start disabled on the next selection until onSelectionStateChange enables
     * them by count. Finally it refreshes the tip, whose show condition needs selection mode to be
     * off.
     */
    override fun onExitSelection() {
        super.onExitSelection()
        toolbarFadeAnimator?.apply {
            cancelAnimation()
            setToolbarAnimationListener(object : ToolbarFadeInFadeOutAnimator.ToolbarAnimationListener {
                override fun onUpdate(animation: ValueAnimator) = Unit
                override fun onSwitch() {
                    refreshToolbar(false)
                }
            })
        }?.start()

        bottomMenuBar?.menu?.apply {
            findItem(R.id.action_merge_person_album)?.apply {
                if (isEnabled) {
                    isEnabled = false
                }
            }
            findItem(R.id.action_move_to_other_person_album)?.apply {
                if (isEnabled) {
                    isEnabled = false
                }
            }
            findItem(R.id.action_merge_and_move_to_person_album)?.apply {
                if (isEnabled) {
                    isEnabled = false
                }
            }
            findItem(R.id.action_move_to_person_album)?.apply {
                if (isEnabled) {
                    isEnabled = false
                }
            }
        }
        refreshFloatingTips()
    }

    /**
     * Runs at the animator's switch point. Entering sets the selection title with the selected
     * count (0 without a view model) and refreshes the tip, which is hidden during selection.
     * Leaving restores the default title. Either way the options menu is invalidated, so
     * onCreateOptionsMenu rebuilds the cancel or edit menu.
     */
    private fun refreshToolbar(isEnterSelection: Boolean) {
        if (isEnterSelection) {
            toolbarFadeAnimator?.updateSelectionTitleLater = false
            updateToolbarEditTitle(R.string.base_select_face_album, baseListViewModel?.getSelectedItemCount() ?: 0)
            refreshFloatingTips()
        } else {
            toolbarFadeAnimator?.updateSelectionTitleLater = true
            toolbar?.title = getDefaultToolbarTitle()
        }
        activity?.invalidateOptionsMenu()
    }

    /**
     * Hands the tips view and lifecycleScope to the helper together with a condition lambda. The
     * lambda can call the suspend privacy check, which is why a coroutine scope is passed. The tip
     * qualifies only when all four parts are true: not in selection, the helper's first-closed
     * check, open network not in use, and server-download privacy authorized.
     */
    fun refreshFloatingTips() {
        floatingTipsHolder.getIt { tips ->
            NetworkFloatingViewHelper.refreshNetworkFloatingView(
                tips,
                lifecycleScope
            ) {
                !isInSelectionMode && NetworkFloatingViewHelper.isFirstClosedPersonAlbumNetworkTip() &&
                        !NetworkPermissionManager.isUseOpenNetwork &&
                        isPrivacyAuthorizedSuspend("authorize_request_server_update_and_download")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshFloatingTips()
    }

    /**
     * Page name sent with the click track when a person album is opened from onItemClick.
     */
    open fun getCurrentPageForTrack(): String {
        return "face_album_set_page"
    }

    /**
     * Model type placed in the placeholder AlbumViewData that doDoViewCreated sets.
     */
    open fun getModelType(): String {
        return "/Person/PersonAlbumSet"
    }

    override fun onTotalCountChanged(totalCount: Int) {
        super.onTotalCountChanged(totalCount)
        refreshFloatingTips()
    }

    /**
     * Shows the edit menu only when the first item is not the other-person set and the total size
     * is non-zero. Example: totalSize 0 gives false; a first id equal to PATH_SET_PERSON_OTHER
     * gives false. Index 0 must exist; a null entry there yields a null id, which counts as not
     * the other set.
     */
    override fun onViewDataChanged(viewDataArray: Array<AlbumViewData?>) {
        val showEditMenu = viewDataArray[0]
            ?.id != SourceConstants.Person.PATH_SET_PERSON_OTHER.toString() &&
                (baseListViewModel?.totalSize ?: 0) != 0
        // The options menu is invalidated only when the flag actually changes, not on every data
        // update.
        if (this.showEditMenu == showEditMenu) {
            return
        }

        this.showEditMenu = showEditMenu
        activity?.invalidateOptionsMenu()
    }

    /**
     * In selection mode only PersonAlbumViewData items toggle, by their position, and any other
     * entry is ignored. In browse mode ClickUtil.clickable gates repeated taps. A person album
     * opens the detail route and copies view data, title and personId into the fragment returned,
     * if it is a PersonDetailAlbumFragment. Any other entry opens the other-person route with this
     * fragment's arguments.
     */
    override fun onItemClick(index: Int, mediaWrapperFlag: Int, curMediaWrapper: AlbumViewData?) {
        GLog.d(TAG, "onItemClick: viewData: $curMediaWrapper")
        curMediaWrapper ?: return
        if (isInSelectionMode) {
            if (curMediaWrapper is PersonAlbumViewData) {
                baseListViewModel?.toggleItemSelection(curMediaWrapper.position)
            }
        } else {
            if (!ClickUtil.clickable()) return

            if (curMediaWrapper is PersonAlbumViewData) {
                AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                    getCurrentPageForTrack(),
                    curMediaWrapper.id,
                    curMediaWrapper.title,
                    "face_album"
                )
                AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                    albumName = curMediaWrapper.title,
                    mediaCount = curMediaWrapper.totalCount.toString()
                )
                (startByStack(
                    containerId = R.id.base_fragment_container,
                    postCard = PostCard("router://main/person_detail_fragment"),
                    anim = BaseFragment.DEFAULT_ANIM_ARRAY
                ) as? PersonDetailAlbumFragment)?.apply {
                    // These fields are set on the fragment object that startByStack returned;
                    // nothing is set when the result is not a PersonDetailAlbumFragment.
                    viewData = curMediaWrapper
                    personName = curMediaWrapper.title
                    personId = curMediaWrapper.personId
                }
                GLog.d(TAG, "onItemClick: person album set: ${curMediaWrapper.personId}")
            } else {
                GLog.d(TAG, "onItemClick: other person album set")
                AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                    getUserActionCurPage("2006002"),
                    curMediaWrapper.id,
                    curMediaWrapper.title,
                    "more_face_album_set_page"
                )
                AlbumsActionTrackHelper.trackAndSendShowAllAlbumsClick(
                    getUserActionCurPage("2006002"),
                    "more_face_album_set_page"
                )
                AlbumsActionTrackHelper.trackAndSendAlbumsAction(
                    albumName = curMediaWrapper.title,
                    albumSetCount = curMediaWrapper.totalCount.toString()
                )
                // The tag combines TAG with this instance's hashCode, so each instance of this
                // fragment pushes the page under its own tag.
                startByStack(
                    containerId = R.id.base_fragment_container,
                    postCard = PostCard("router://main/other_person_fragment"),
                    tag = "$TAG${hashCode()}",
                    anim = BaseFragment.DEFAULT_ANIM_ARRAY
                )?.apply {
                    arguments = this@PersonAlbumSetFragment.arguments
                }
            }
        }
    }

    /**
     * Returns the adapter's isOtherPersonAlbumSet answer for the pressed position. The long-click
     * result therefore differs between the other-person set entry and the person albums.
     */
    override fun dispatchLongClick(position: Int): Boolean =
        personAlbumSetAdapter.isOtherPersonAlbumSet(position)

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        // 先放入一条空的占位数据
        baseListViewModel?.setViewData(AlbumViewData("", 0, getModelType(), true, 0L, 0, ""))
        // This class applies the recycler's bottom padding itself in onBottomMenuHeightChanged.
        needBottomPaddingWhenEdit = false
    }

    /**
     * Returns the same page name whatever pageCode is passed, including the codes given by the
     * click and menu handlers.
     */
    override fun getUserActionCurPage(pageCode: String?): String? {
        return "face_album_set_page"
    }

    /**
     * Does nothing beyond super until the fragment is resumed. It clears the toolbar first so the
     * two menus never stack. In selection the cancel menu is used with a centred title and no
     * home-up; otherwise the person album set menu is used with home-up.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        if (!isResumed) {
            return
        }
        toolbar?.clearMenu()
        if (isInSelectionMode) {
            toolbar?.setIsTitleCenterStyle(true)
            setDisplayHomeAsUpEnabled(false)
            menuInflater.inflate(
                R.menu.base_opt_album_cancel, menu
            )
            // The cancel item shows a text view as its action view. Its click listener forwards to
            // onOptionsItemSelected so the cancel branch runs.
            menu.findItem(R.id.action_cancel)?.apply {
                (actionView as? COUITextView)?.setOnClickListener {
                    onOptionsItemSelected(this)
                }
            }
        } else {
            setDisplayHomeAsUpEnabled(true)
            toolbar?.setIsTitleCenterStyle(false)
            menuInflater.inflate(
                R.menu.main_opt_person_album_set, menu
            )
            updateToolbarBackMenuItem()
        }
    }

    /**
     * Rebinds the toolbar and resets the title only outside selection. It always clears the
     * centred style, which onCreateOptionsMenu sets again while in selection.
     */
    override fun refreshToolbar() {
        bindToolbarToActivity()

        if (!isInSelectionMode) {
            toolbar?.apply {
                title = getDefaultToolbarTitle()
            }
        }
        toolbar?.apply {
            setIsTitleCenterStyle(false)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (!isResumed) {
            return
        }
        // The edit item needs both browse mode and the showEditMenu flag from onViewDataChanged.
        menu.findItem(R.id.edit_album)?.isVisible = !isInSelectionMode && showEditMenu
    }

    /**
     * Returns false without calling super while not resumed. Both handled ids fall through to
     * super, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isResumed) {
            return false
        }
        when (item.itemId) {
            R.id.edit_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsAction(enterSelect = "2")
                enterSelectionMode()
            }

            R.id.action_cancel -> exitSelectionMode()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs super first, then builds one tracking entry shared by all branches. Each branch records
     * the edit click with the selected items, then calls the menu helper with
     * onRemoveActionCallback. Each helper is used by two ids that differ only in the first
     * argument: false for the merge-person and move-to-other ids, true for the merge-and-move and
     * move-to-person ids.
     */
    override fun onBottomMenuBarItemClicked(menuItem: MenuItem) {
        super.onBottomMenuBarItemClicked(menuItem)
        val entry = TrackCallerEntry(
            getTrackPage(),
            baseListViewModel?.trackPath,
            albumsActionCurrentPage = getUserActionCurPage("2006002")
        )
        when (menuItem.itemId) {
            R.id.action_merge_person_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                    getUserActionCurPage("2006002"),
                    "merge",
                    baseListViewModel?.getSelectedItems()?.toList()
                )
                menuHelper?.doMergePersonAlbumAction(false, entry, ::onRemoveActionCallback)
            }

            R.id.action_move_to_other_person_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                    getUserActionCurPage("2006002"),
                    "move_in",
                    baseListViewModel?.getSelectedItems()?.toList()
                )
                menuHelper?.doMovePersonAlbumAction(
                    false,
                    entry,
                    ::onRemoveActionCallback
                )
            }

            R.id.action_merge_and_move_to_person_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                    getUserActionCurPage("2006002"),
                    "merge",
                    baseListViewModel?.getSelectedItems()?.toList()
                )
                menuHelper?.doMergePersonAlbumAction(true, entry, ::onRemoveActionCallback)
            }

            R.id.action_move_to_person_album -> {
                AlbumsActionTrackHelper.trackAndSendAlbumsEditClick(
                    getUserActionCurPage("2006002"),
                    "move_out",
                    baseListViewModel?.getSelectedItems()?.toList()
                )
                menuHelper?.doMovePersonAlbumAction(
                    true,
                    entry,
                    ::onRemoveActionCallback
                )
            }
        }
    }

    /**
     * Sets only the recycler's bottom padding to the bar height and keeps left, top and right.
     * Example: a height of 120 with a bottom padding of 0 sets it to 120; a second call with 120
     * does nothing.
     */
    override fun onBottomMenuHeightChanged(height: Int) {
        recyclerView?.apply {
            if (height != paddingBottom) {
                setPadding(paddingLeft, paddingTop, paddingRight, height)
            }
        }
    }

    /**
     * Returns when there is no activity or when either authorization state is null. Both missing
     * shows the combined dialog; only face scan missing shows the person dialog; only server
     * download missing shows the download dialog; both granted shows nothing.
     */
    override fun checkIfNeedShowPrivacyDialog() {
        val activity = activity ?: return
        (activity.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use { ability ->
                val isFaceScanAuthorized =
                    ability.isPrivacyAuthorized("authorize_face_scan")
                val isServerUpdateAuthorized =
                    ability.isPrivacyAuthorized("authorize_request_server_update_and_download")

                // A null state from isPrivacyAuthorized ends the check without showing any dialog.
                if (isFaceScanAuthorized == null || isServerUpdateAuthorized == null) {
                    return@use
                }

                // use closes the ability when its block ends, and the dialog callbacks run later.
                // Each grant therefore fetches a fresh ability from the application instead of
                // reusing this one.
                if (!isFaceScanAuthorized && !isServerUpdateAuthorized) { // 图像识别、服务器更新及下载模型文件授权均未授权
                    context?.let { context ->
                        PermissionDialogHelper.showAllPrivacyDialog(context, object :
                            PermissionDialogHelper.PositiveClickCallbackListListener {
                            override fun onPositiveClick(list: List<ListItemInfo>?) {
                                // A null list grants nothing. Only checked entries are authorized,
                                // and keys other than the two handled here are ignored.
                                list ?: return
                                for (detail in list) {
                                    when (detail.key) {
                                        "authorize_face_scan" -> {
                                            if (detail.isChecked) {
                                                (activity?.applicationContext as? GalleryApplication)
                                                    ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                                                        it.authorizePrivacy("authorize_face_scan")
                                                    }
                                            }
                                        }

                                        "authorize_request_server_update_and_download" -> {
                                            if (detail.isChecked) {
                                                (activity?.applicationContext as? GalleryApplication)
                                                    ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                                                        it.authorizePrivacy("authorize_request_server_update_and_download")
                                                    }
                                                // Granting server download also opens the network
                                                // and refreshes the tip, because the tip's show
                                                // condition reads both of these states.
                                                NetworkPermissionManager.openNetwork(context)
                                                refreshFloatingTips()
                                            }
                                        }
                                    }
                                }
                            }
                        })
                    }
                } else if (!isFaceScanAuthorized) {
                    // 图像识别授权未授权
                    context?.let { context ->
                        PermissionDialogHelper.showPersonPrivacyDialog(context, object :
                            PermissionDialogHelper.PositiveClickListener {
                            override fun onPositiveClick() {
                                (activity?.applicationContext as? GalleryApplication)
                                    ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                                        it.authorizePrivacy("authorize_face_scan")
                                    }
                            }
                        })
                    }
                } else if (!isServerUpdateAuthorized) {
                    // 服务器更新及下载模型文件授权未授权
                    context?.let { context ->
                        PermissionDialogHelper.showDownloadPrivacyDialog(context, object :
                            PermissionDialogHelper.PositiveClickListener {
                            override fun onPositiveClick() {
                                (activity?.applicationContext as? GalleryApplication)
                                    ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                                        it.authorizePrivacy("authorize_request_server_update_and_download")
                                    }
                                NetworkPermissionManager.openNetwork(context)
                                refreshFloatingTips()
                            }
                        })
                    }
                }
            }
    }

    /**
     * Also used by onSelectionStateChange to tell whether the toolbar still shows the browse
     * title.
     */
    open fun getDefaultToolbarTitle(): String {
        return getString(R.string.main_face_album_set)
    }

    override fun getEmptyPageIconAnimRes(): Int {
        return R.raw.base_empty_view_person
    }

    /**
     * Move actions need at least one selected album and merge actions need at least two. Example:
     * 1 selected enables both move items and disables both merges; 0 disables all four. The title
     * is rewritten with the count only when the toolbar title differs from the default title.
     */
    override fun onSelectionStateChange() {
        baseListViewModel?.let {
            val selectedCount = it.getSelectedItemCount()
            bottomMenuBar?.menu?.apply {
                val selectedCountMoreThanOne = (selectedCount >= 1)
                findItem(R.id.action_move_to_person_album)?.let { item ->
                    item.isEnabled = selectedCountMoreThanOne
                }
                findItem(R.id.action_move_to_other_person_album)?.let { item ->
                    item.isEnabled = selectedCountMoreThanOne
                }
                val selectedMoreThanOne = (selectedCount > 1)
                findItem(R.id.action_merge_and_move_to_person_album)?.let { item ->
                    item.isEnabled = selectedMoreThanOne
                }
                findItem(R.id.action_merge_person_album)?.let { item ->
                    item.isEnabled = selectedMoreThanOne
                }
            }

            if (getDefaultToolbarTitle() != toolbar?.title) {
                updateToolbarEditTitle(R.string.base_select_face_album, it.getSelectedItemCount())
            }
        }
    }

    /**
     * Returns early without a context and reads layoutDetail, so layout setup must have run. It
     * registers two styles: a plain thumb style with layout style 1, and a grid style built from a
     * copy of it with layout style 0.
     */
    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        context ?: return

        val thumbStyle = StyleData().apply {
            put("thumb.layout.style", 1)
            put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
            put(
                "thumb.stroke.width",
                resources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width)
            )
            put(
                "thumb.stroke.paintColor",
                resources.getColor(R.color.common_round_drawable_frame_stroke_color, null)
            )
            put(
                "thumb.background.paintColor",
                COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground)
            )
        }
        // The grid cell is square: width and height both equal itemWidth. Corner radius, border
        // padding and child gap come from dimens.
        val gridThumbStyle = thumbStyle.copy().apply {
            put("thumb.layout.style", 0)
            put("thumb.layout.CornerRadius", resources.getDimension(R.dimen.base_album_item_cover_image_corner_radius))
            put("thumb.size.type", getThumbSizeType(layoutDetail.itemWidth))
            put("thumb.layout.paddingBorder", resources.getDimension(R.dimen.common_grid_drawable_child_rect_padding))
            put("thumb.size.width", layoutDetail.itemWidth)
            put("thumb.size.height", layoutDetail.itemWidth)
            put("thumb.layout.gapBetweenChild", resources.getDimension(R.dimen.common_grid_drawable_child_rect_gap))
            put(
                "thumb.background",
                ColorDrawable(
                    COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground)
                )
            )
            // The sub_style entry is another copy of the plain style, set to layout style 1 with a
            // press-colour drawable as its background.
            put(
                "sub_style",
                thumbStyle.copy().apply {
                    put("thumb.layout.style", 1)
                    put(
                        "thumb.background",
                        ColorDrawable(
                            COUIContextUtil.getAttrColor(
                                context,
                                com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground
                            )
                        )
                    )
                }
            )
        }
        viewModel.addStyle(StyleType.TYPE_THUMB_STYLE, thumbStyle)
        viewModel.addStyle(StyleType.TYPE_GRID_THUMB_STYLE, gridThumbStyle)
    }

    companion object {
        /**
         * Log tag, also used as the prefix of the fragment tag for the other-person page.
         */
        private const val TAG = "PersonAlbumSetFragment"
    }
}
