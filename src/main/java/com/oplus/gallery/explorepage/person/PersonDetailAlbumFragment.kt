/*
 * Shows one person's face album as a day-grouped timeline, with a profile header above the grid
 * and toolbar and bottom-bar actions for that person. The person id is taken from the "media-path"
 * argument in onCreate, saved and restored under "group_id", and used by getModel to load the
 * album through DataRepository. The view model's profile LiveData finds the header, keeps its data
 * up to date and tells the timeline the header height, while a scroll listener moves the header
 * along with the grid. Renames go through confirmListener, which may switch the page to a
 * different group id and reload the data model.
 */
package com.oplus.gallery.explorepage.person

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.oplus.aiunit.vision.MultiTypeClickListener
import com.oplus.aiunit.vision.PersonCoverPicker
import com.oplus.aiunit.vision.PersonFaceNameDialogLauncher
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.timeline.TimelineConfig
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.ui.fragment.TimeNodeFragment
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.mutateDrawable
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.ui.toolbar.actionview.MenuButton
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@RouterNormal(path = "router://main/person_detail_fragment")
class PersonDetailAlbumFragment : TimeNodeFragment() {

    companion object {
        /**
         * Used both as the model type in the view data built here and as the key passed to
         * DataRepository.getAlbumModel, so the two must stay the same.
         */
        private const val KEY_MODEL_TYPE_PATH: String = "/Person/PersonAlbum"

        const val PARAM_TRACK_PAGE_INFO = "face_album"

        const val TRACK_PAGE = "person_details_timeline_fragment"
    }

    /**
     * Zero means no id is known yet; getModel then falls back to the raw path string from the
     * arguments.
     */
    var personId: Long = 0
    var personName: String? = null
    internal var mHeaderView: PersonDetailHeaderView? = null
    var mRenameDialog: SingleEditDialog? = null
    var mDialogFragment: DialogFragment? = null
    /**
     * Read by the profile observer, which shows the cover-changed toast once and clears this flag
     * when the next profile has a different id.
     */
    var mFaceCoverPending = false
    /**
     * Both confirmListener callbacks set this to false, so a cancel is tracked at most once until
     * something sets it back to true.
     */
    var isCanceled = true // whether a dialog is cancelled by the user, true by default.

    override fun getTrackPage(): String = TRACK_PAGE
    override var trackAlbumPageInfo: String? = PARAM_TRACK_PAGE_INFO

    override fun isSupportedPersonalFilter(): Boolean = true

    /**
     * Built once, on first use, so it keeps the title and model path from that moment; a later
     * rename does not change the entry.
     */
    private val mTrackCallerEntryLazy = lazy {
        TrackCallerEntry(
            getTrackPage(),
            timelineViewModel.modelPath,
            trackAlbumPageInfo,
            (viewData as PersonAlbumViewData?)?.title,
            getUserActionCurPage("2006002")
        )
    }

    override fun isSupportViewRevertLayoutDirection(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments nothing is set up and personId stays 0.
        val bundle = arguments ?: return
        val pathStr = bundle.getString("media-path")
        if (pathStr != null) {
            val path = Path.fromString(pathStr)
            // The last segment of the path must be numeric, or toLong throws
            // NumberFormatException.
            personId = path.suffix.toLong()
            viewData = PersonAlbumViewData(
                path.toString(),
                0,
                KEY_MODEL_TYPE_PATH,
                true,
                0L,
                0,
                bundle.getString("album_title"),
                personId = personId,
            )
        }
        // Read even when "media-path" is missing, so the title can still be shown before the
        // profile arrives.
        personName = bundle.getString("album_title")
    }

    override fun onEnterSelectionMode() {
        super.onEnterSelectionMode()
        updateHeader(isSelectionMode = true)
    }

    override fun onExitSelectionMode() {
        super.onExitSelectionMode()
        updateHeader(isSelectionMode = false)
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)

        val configChanged = isUiConfigChanged(config)
        // The header is looked up lazily by the profile observer, so before the first profile
        // arrives there is nothing to resize.
        if (configChanged && mHeaderView != null) {
            updateHeader(isUiConfigChanged = configChanged)
            mHeaderView?.let {
                // A view that is laid out with no layout pending already has a current
                // measuredHeight; otherwise the height is read after the next layout pass.
                if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested) {
                    timelineView.setHeaderHeight(it.measuredHeight, "DAY")
                } else {
                    it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removing itself first makes this a one-shot listener, so later
                            // header layouts do not keep resetting the height.
                            v.removeOnLayoutChangeListener(this)
                            timelineView.setHeaderHeight(v.measuredHeight, "DAY")
                        }
                    })
                }
            }
        }
        // The rename dialog only needs to be refreshed when the window width changes.
        config.onWidthChanged {
            mRenameDialog?.updateIfNeed()
        }
    }

    /**
     * The selection-mode default is read at call time, so a plain updateHeader() call shows the
     * timeline's current mode.
     */
    private fun updateHeader(isSelectionMode: Boolean = timelineView.isSelectionMode, isUiConfigChanged: Boolean = false) {
        mHeaderView?.update(isSelectionMode, isUiConfigChanged)
    }

    override fun onCreateViewModel(): TimelineViewModel {
        // Scoped to this fragment, so the same view model comes back after the view is recreated.
        val viewModel = ViewModelProvider(this).get(PersonDetailTimelineViewModel::class.java)
        viewModel.isSupportedPersonalFilter = isSupportedPersonalFilter()
        applyThumbStyles(viewModel)
        return viewModel
    }

    private fun applyThumbStyles(viewModel: PersonDetailTimelineViewModel) {
        // Reading resources needs an attached context, so the style is skipped when the fragment
        // is not attached.
        if (context == null) {
            return
        }

        val styleData = StyleData()
        val layoutStyle = 1
        styleData.put("thumb.layout.style", layoutStyle)
        styleData.put(
            "thumb.size.type",
            8
        )
        styleData.put(
            "thumb.stroke.width",
            resources.getDimension(com.oplus.gallery.foundation.ui.R.dimen.common_round_drawable_frame_stroke_width)
        )
        styleData.put(
            "thumb.stroke.paintColor",
            resources.getColor(R.color.common_round_drawable_frame_stroke_color, null)
        )
        styleData.put(
            "thumb.layout.bottomCoverPaintColor",
            resources.getColor(R.color.common_person_cover_mask_color, null)
        )

        // The style is added again each time this runs, so dimensions and colours are reloaded for
        // the current configuration.
        viewModel.addStyle(StyleType.TYPE_PERSON_COVER_THUMB_STYLE, styleData)
    }

    @SuppressLint("WrongConstant")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater)
        // Menus built while not resumed are dropped; the menu is filled on a later invalidation.
        if (!isResumed) {
            return
        }
        // Cleared before inflating, so switching between selection and normal mode does not pile
        // up items.
        menu.clear()
        // In selection mode the toolbar shows only a centred cancel button and no up arrow.
        if (timelineView.isSelectionMode) {
            toolbar?.setIsTitleCenterStyle(true)
            setDisplayHomeAsUpEnabled(false)
            inflater.inflate(R.menu.base_opt_album_button_cancel, menu)
            menu.findItem(R.id.action_cancel)?.let { menuItem ->
                cancelButton = menuItem.actionView as? MenuButton
                cancelButton?.setOnClickListener(MultiTypeClickListener(this, menuItem, 15))
            }
        } else {
            inflater.inflate(R.menu.main_opt_person_detail, menu)
            searchMenuItem = menu.findItem(R.id.action_search)
            filterMenuItem = menu.findItem(R.id.action_filter)
            searchMenuItem?.isVisible = showSearchMenu()

            createMemoryMenuItem = menu.findItem(R.id.action_create_memories)
            createMemoryMenuItem?.icon = mutateDrawable(R.drawable.base_menu_ic_create_memories, this.context)
            refreshCreateMemoryIcon()

            val selectMenuItem = menu.findItem(R.id.action_select)
            // Select is turned off when the current presentation has no data, so selection mode
            // cannot start on an empty page.
            selectMenuItem?.isEnabled = !isCurPresentationDataEmpty()
        }
        // Toolbar tint is recomputed from the current scroll position after every rebuild.
        checkToolbarTint(timelineView.scrollPositionExtend(), true, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isResumed) {
            return false
        }
        // Only memory creation is handled here; every other item goes to the base class. Once
        // resumed, the method returns true in both cases.
        if (item.itemId == R.id.action_create_memories) {
            val model = getModel()
            GLog.d(logTag, "onOptionsItemSelected: ID: action_create_memories")
            val operationAction = MenuActionGetter.getAlbumCreateMemory()
            // The model must be an AlbumModel and the activity a BaseActivity, or these casts
            // throw.
            val actionBundle = operationAction.builder
                .setAlbumModel(model as AlbumModel)
                .setActivity(activity as BaseActivity)
                .setLifecycle(lifecycle)
                .setTrackCallerEntry(mTrackCallerEntryLazy.value)
                .build()
            MenuOperationManager.doAction(
                17,
                actionBundle,
                { result, _ ->
                    if (result == "result_success") {
                        val from = if (getUserActionCurPage() == "face_album_page") {
                            "3"
                        } else {
                            "4"
                        }
                        val albumName = "memory_album"
                        AlbumsActionTrackHelper.trackAndSendOnAlbumsCreated(from, albumName, viewData?.title)
                    }
                }
            )
        } else {
            super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun getUserActionCurPage(pageId: String?): String? {
        return when (pageId) {
            "2006002" -> "face_album_page"
            else -> "face_album_page"
        }
    }

    override fun showToolbarSubtitle(): Boolean {
        return true
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        // The base view model is the one made in onCreateViewModel, so this cast relies on that
        // override.
        val timelineViewModel = timelineViewModel as PersonDetailTimelineViewModel
        // Reset on each view creation so the header is looked up again from the new view hierarchy
        // when the first profile arrives.
        mHeaderView = null
        // Each profile update refreshes personName first, so refreshTitle and onSwitch see the
        // latest name.
        timelineViewModel.getProfile().observe(viewLifecycleOwner) { albumViewData ->
            personName = albumViewData.title
            mHeaderView?.also { headerView ->
                val isUpdatePickCover = headerView.albumViewData?.id != albumViewData.id && mFaceCoverPending
                if (isUpdatePickCover) {
                    mFaceCoverPending = false
                    ToastUtil.showShortToast(R.string.main_setas_face_cover_success_caption)
                }
            } ?: run {
                // First profile after view creation: the header is found and its avatar and title
                // click handlers are attached once.
                mHeaderView = this@PersonDetailAlbumFragment.view
                    ?.findViewById<PersonDetailHeaderView>(com.oplus.gallery.explorepage.R.id.timeline_header)
                    ?.also {
                        it.profileClickCallback = PersonCoverPicker(this, it)
                        it.titleClickCallback = PersonFaceNameDialogLauncher(this, it)
                    }
            }
            mHeaderView?.also { headerView ->
                headerView.albumViewData = albumViewData
                // Called after albumViewData is set, so the header draws the new data in the
                // current selection mode.
                updateHeader()

                if (ViewCompat.isLaidOut(headerView) && !headerView.isLayoutRequested) {
                    timelineView.setHeaderHeight(headerView.measuredHeight, "DAY")
                } else {
                    headerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            timelineView.setHeaderHeight(v.measuredHeight, "DAY")
                        }
                    })
                }
            }
        }

        timelineViewModel.getMemoryItemsCount().observe(viewLifecycleOwner) { count ->
            val newValue = count > 30 && isSupportCreateMemory()
            // The options menu is rebuilt only when the value changes, not on every count update.
            if (newValue != isCountEnoughCreateMemory()) {
                setCountEnoughCreateMemory(newValue)
                activity?.invalidateOptionsMenu()
            }
        }
        timelineView.addOnScrollListener(scrollListener)
    }

    override fun onCreateSlidingWindows(): MutableList<BaseSlidingWindow> {
        // A single day-level window, sized from the current app window and ordered by
        // isPositiveOrder().
        var slidingWindows = mutableListOf<BaseSlidingWindow>()
        val currentAppUiConfig = this.currentAppUiConfig
        slidingWindows.add(
            PersonSlotSlidingWindow(
                TimelineConfig.generateDaySWConfig(
                    requireContext(),
                    currentAppUiConfig.windowWidth.current.toInt(),
                    currentAppUiConfig.windowHeight.current.toInt()
                ),
                getModel(),
                isPositiveOrder()
            )
        )
        return slidingWindows
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key by restoreFragmentState, which falls back to 0 when the key
        // is missing.
        outState.putLong("group_id", personId)
    }

    override fun restoreFragmentState(savedInstanceState: Bundle) {
        personId = savedInstanceState.getLong("group_id", 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed so they do not outlive the fragment.
        mRenameDialog?.dismiss()
        mDialogFragment?.dismiss()
    }

    override fun getLayoutId(): Int = com.oplus.gallery.explorepage.R.layout.explore_fragment_person_detail

    override fun showEmptyPageView(emptyPage: Boolean) {
        super.showEmptyPageView(emptyPage)
        // The header is hidden only when the empty page comes from the personal filter; otherwise
        // it stays visible above the empty view.
        if (isPersonalFiltered()) {
            mHeaderView?.visibility = View.GONE
        }
    }

    override fun hideEmptyPageView() {
        super.hideEmptyPageView()
        mHeaderView?.visibility = View.VISIBLE
    }

    override fun getModel(modelType: String, bundle: Bundle): BaseModel<MediaItem> {
        // A known id is passed as "group_id"; otherwise the path string from the arguments is
        // passed, which may be null if the argument is absent.
        if (personId != 0L) {
            bundle.putLong("group_id", personId)
        } else {
            val bundle2 = arguments
            bundle.putString("path_str", bundle2?.getString("media-path"))
        }
        return DataRepository.getAlbumModel(KEY_MODEL_TYPE_PATH, bundle)
    }

    override fun setViewData(viewData: AlbumViewData) {
        // A missing abilities bundle or key gives false, so memory creation is off unless the view
        // data enables it.
        setSupportCreateMemory(viewData.supportedAbilities?.getBoolean("isSupportCreateMemory") ?: false)
        super.setViewData(viewData)
    }

    @SuppressLint("SetTextI18n")
    val confirmListener: SingleEditDialog.ConfirmListener = object : SingleEditDialog.ConfirmListener {
        override fun onCancelled() {
            val viewData = viewData as PersonAlbumViewData?
            if (isCanceled) {
                isCanceled = false
                if (activity != null) {
                    val userFrom = getUserActionCurPage()
                    val clickPageCount = (viewData?.specifiedCount?.getInt("key_image_count") ?: 0).toString()
                    val clickPageCountVideo = (viewData?.specifiedCount?.getInt("key_video_count") ?: 0).toString()
                    AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                        itemId = "17",
                        albumName = viewData?.title,
                        path = timelineViewModel.modelPath,
                        currentPage = userFrom,
                        videoCount = clickPageCountVideo, // 点操作按钮时的页面，视频
                        imageCount = clickPageCount, // 点操作按钮时的页面，照片
                        operResult = 2
                    )
                }
            }
            mRenameDialog?.dismiss()
            mRenameDialog = null
        }

        override fun onSaved(text: String?) {
            // Set before the null check, so a null save still stops a later cancel from being
            // tracked.
            isCanceled = false
            if (text == null) {
                GLog.w(logTag, "onSaved, text is null")
                return
            }
            // Runs without waiting: the tracking and dismiss below run right away, before the
            // rename finishes on the IO thread.
            AppScope.launch(Dispatchers.Main) {
                val pair = withContext(Dispatchers.IO) {
                    ApiDmManager.scanDM.renameGroup(ContextGetter.getContext(), personId, text)
                }
                run {
                    // If the rename returns a group id other than the current one, the page
                    // switches to that id and reloads its data.
                    val isSameGroup = pair.first == personId
                    if (!isSameGroup) {
                        // Every occurrence of the old id's digits in the current id is replaced;
                        // for example, id text ending "12" with a returned id of 34 ends "34". The
                        // title is left empty here.
                        val newViewData = PersonAlbumViewData(
                            viewData?.id?.replace(personId.toString(), pair.first.toString()) ?: "",
                            0,
                            KEY_MODEL_TYPE_PATH,
                            true,
                            0L,
                            0,
                            "",
                            personId = pair.first!!,
                        )
                        personId = pair.first
                        viewData = newViewData
                        // getModel now reads the updated personId, so the timeline loads the
                        // returned group.
                        timelineViewModel.setDataModel(getModel())
                    }
                }
                val newName = withContext(Dispatchers.IO) {
                    // A positive second value means the typed text is used; otherwise the stored
                    // group name is read, falling back to the generic unnamed-face string.
                    if (pair.second > 0) {
                        text
                    } else {
                        ApiDmManager.scanDM.getGroupName(personId)
                            ?: ContextGetter.getContext().resources.getString(R.string.model_ambiguous_face_album)
                    }
                }
                personName = newName
                toolbarSetter?.setTitle(newName)
                // The header is redrawn only when it already holds album data; the toolbar title
                // is set either way.
                mHeaderView?.albumViewData?.let {
                    it.title = newName
                    updateHeader()
                }
            }
            // The view data is read at this point, so the tracked album name is the title from
            // before the rename.
            val viewData = viewData as PersonAlbumViewData?
            val userFrom = getUserActionCurPage()
            val clickPageCount = (viewData?.specifiedCount?.getInt("key_image_count") ?: 0).toString()
            val clickPageCountVideo = (viewData?.specifiedCount?.getInt("key_video_count") ?: 0).toString()
            AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                targetAlbum = text,
                operResult = 1,
                itemId = "17",
                albumName = viewData?.title,
                path = timelineViewModel.modelPath,
                currentPage = userFrom,
                videoCount = clickPageCountVideo, // 点操作按钮时的页面，视频
                imageCount = clickPageCount // 点操作按钮时的页面，照片
            )
            mRenameDialog?.dismiss()
            mRenameDialog = null
        }
    }

    @Suppress("MagicNumber")
    private val scrollListener = object : TimelineView.OnScrollListener {
        override fun onScrollStateChanged(oldState: Int, newState: Int) {
            // ignored
        }

        override fun onScrolled(scrollPosition: Int) {
            mHeaderView?.apply {
                // The header follows the grid: with scrollPosition 100, scrollY 0 and a header
                // height of 300, translationY is -100 - 0 - 300 = -400.
                val translationY = -timelineView.scrollPosition() - timelineView.scrollY
                val realTranslation = (translationY - this.measuredHeight).toFloat()
                this.translationY = realTranslation
            }
            // The raw position is passed on so the toolbar can follow the list's scroll.
            toolbarSetter?.setListScrollPosition(scrollPosition)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies thumb stroke and colours from resources that may differ in the new
        // configuration.
        applyThumbStyles(timelineViewModel as PersonDetailTimelineViewModel)
    }

    override fun onBottomMenuBarItemClicked(menuItem: MenuItem) {
        // The clicked id is recorded before the selection is submitted, so the helper knows which
        // action the selection is for.
        bottomMenuHelper.setClickedMenuItemId(menuItem.itemId)
        submitSelection {
            // Counts come from the submitted selection, with 0 when a key is absent.
            getSelectedItemSpecifiedCount { processResult ->
                val imageCount = processResult.getInt("key_image_count", 0)
                val videoCount = processResult.getInt("key_video_count", 0)
                onBottomNavBarItemClicked(
                    menuItem.itemId,
                    imageCount,
                     videoCount
                )
                // Freeing faces needs this person's id on top of the shared handling above, and
                // sends its own navigation tracking.
                if (menuItem.itemId == R.id.action_free_face_from_group) {
                    bottomMenuHelper.doFreeFaceFromSelectionAction(
                        personId,
                        mTrackCallerEntryLazy.value
                    )
                    LaunchExitPopupTrackHelper.trackSendAlbumNavigationClick(
                        "19",
                        trackAlbumPageInfo,
                        imageCount,
                        videoCount
                    )
                }
            }
        }
    }

    override fun refreshToolbar() {
        super.refreshToolbar()
        refreshTitle()
    }

    private fun refreshTitle() {
        // In selection mode the title is left to the selection UI.
        if (!timelineView.isSelectionMode) {
            toolbarSetter?.setTitle(
                if (personName.isNullOrEmpty()) {
                    resources.getString(R.string.base_back_title_with_no_name)
                } else {
                    personName
                }
            )
        }
    }

    override fun onSwitch() {
        super.onSwitch()
        // The comparison is case-sensitive, so names that differ only in case still refresh the
        // title.
        if (personName.isNullOrEmpty() || !personName.equals(viewData?.title, false)) {
            refreshTitle()
        }
    }

    override fun getBottomBarMenuId(): Int {
        // The bottom bar's selection menu has or lacks the creation entry depending on
        // isNeedShowCreateMenuFlag().
        return if (isNeedShowCreateMenuFlag()) {
            R.menu.base_selection_face_album_with_creation_append_to_split_tab
        } else {
            R.menu.base_selection_face_album_without_creation_append_to_split_tab
        }
    }

    override fun putMoreInfoToPictureBundle(bundle: Bundle, index: Int) {
        super.putMoreInfoToPictureBundle(bundle, index)
        val presentation = timelineView.curPresentation().type
        // Nothing is added when the presentation has no timeline info or no item at this index;
        // otherwise the item's id goes in as "media-item-path".
        timelineViewModel.timelineInfo(presentation)?.getActiveData(index)?.let { item ->
            bundle.putString("media-item-path", item.id)
        }
    }
}
