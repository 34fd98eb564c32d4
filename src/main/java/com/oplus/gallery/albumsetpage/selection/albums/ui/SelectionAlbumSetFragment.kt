/*
 * Shows the album grid inside a move-to panel, where the user picks a target album for the
 * selected media, above a stacked thumbnail of up to three of those items that animates toward the
 * chosen album. onCreate reads the SelectAlbumInputData from the arguments and builds
 * customContext, whose screen width is the panel content width; that context then drives the
 * layout detail, item decoration, layout manager and title binding. doViewCreated decodes the
 * thumbnails off the main thread, seeds the view model with a root view data and a mode bundle,
 * and enters selection mode. onItemClick leads to the other-albums panel, the create-album dialog,
 * a toast, or startMoveAnimation. startMoveAnimation blocks further input before running the
 * selection and dismisses the parent dialog when the animation ends.
 */
package com.oplus.gallery.albumsetpage.selection.albums.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.allalbum.view.AllAlbumSetItemGapDecoration
import com.oplus.gallery.albumsetpage.selection.albums.drawble.MoveToDrawable
import com.oplus.gallery.albumsetpage.selection.albums.viewmodel.SelectionAlbumSetViewModel
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionToolBar
import com.oplus.gallery.basebiz.helper.createFragmentByPostCard
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.drag.DraggableListAdapter
import com.oplus.gallery.business_lib.menuoperation.helper.CreateAlbumHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.selectionpage.ISelectionAlbumPage
import com.oplus.gallery.business_lib.selectionpage.SelectAlbumInputData
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumSetFragment
import com.oplus.gallery.business_lib.ui.view.AlbumSetViewDataBinding
import com.oplus.gallery.business_lib.ui.view.TitleViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils.toDp
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.baselist.bean.GridLayoutDetail
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.gallery.basebiz.R as BasebizR

@RouterNormal(path = "router://base/selection_album_set_fragment")
class SelectionAlbumSetFragment : BaseAlbumSetFragment(), ISelectionAlbumPage {

    /**
     * Helper of the most recent move animation; set only by startMoveAnimation so onDestroyView
     * can cancel a running animation.
     */
    var moveToAnimHelper: MoveToAnimHelper? = null

    /**
     * Delayed move posted after an album is created; kept so that a later creation or view
     * destruction can remove it before it fires.
     */
    private var postRunnable: Runnable? = null

    /**
     * Context whose configuration has screenWidthDp set to getContentWidth in dp; created in
     * onCreate and rebuilt on configuration change, so reading it before onCreate throws.
     */
    private lateinit var customContext: Context

    private lateinit var thumbnailView: AppCompatImageView

    /**
     * Evaluated once, on first use, from the customContext current at that moment; a later rebuild
     * of customContext does not refresh it.
     */
    private val moveToDrawableSize by lazy {
        customContext.resources.getDimensionPixelSize(
            R.dimen.album_move_to_drawable_size
        )
    }

    override val supportDragItem: Boolean = true

    /**
     * Null when the base view model is some other type; callers then fall back through their ?:
     * defaults.
     */
    internal fun selectionViewModel() = baseListViewModel as? SelectionAlbumSetViewModel

    override fun generateToolbarSetter(): TemplateFragment.ToolbarSetter = AnimationState()

    /**
     * Copies the configuration and replaces only screenWidthDp, so the grid column count follows
     * the panel width rather than the screen, e.g. a 1080 px content width at density 3 becomes
     * 360 dp; the local context shadows the field and is not stored.
     */
    override fun initLayoutDetail(context: Context): LayoutDetail {
        val config = Configuration(context.resources.configuration).apply {
            screenWidthDp = getContentWidth().toDp
        }
        val customContext = context.createConfigurationContext(config)
        return super.initLayoutDetail(customContext)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Rebuilt before the super call so any layout work the base class starts already sees the
        // new content width.
        customContext = createCustomContext()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Uses the grandparent PanelDialog's content width when the fragment sits two levels under
     * one; otherwise the base width.
     */
    override fun getContentWidth(): Int =
        (parentFragment?.parentFragment as? PanelDialog)?.contentWidth ?: super.getContentWidth()

    override fun getSystemBarStyle(): FragmentSystemBarStyle
        {
            return object : FragmentSystemBarStyle(this) {
                /**
                 * The mock navigation bar is only enabled when the parent is not a PanelFragment.
                 */
                override fun onInit() {
                    setMockNaviBarEnable(parentFragment !is PanelFragment)
                    setNaviBarColor(Color.TRANSPARENT)
                }

                /**
                 * Inside a PanelFragment only the transparent colour is applied. Otherwise status
                 * bar icons go dark in day mode and content is padded by the navigation insets,
                 * with the bottom inset applied only when a virtual key bar exists.
                 */
                override fun onUpdate(windowInsets: WindowInsetsCompat, mockNaviBarEnable: Boolean) {
                    setNaviBarColor(Color.TRANSPARENT)
                    if (parentFragment is PanelFragment) {
                        return
                    }
                    setStatusBarAppearance(COUIDarkModeUtil.isNightMode(context).not())
                    val naviBarInsets = windowInsets.naviBarInsets()
                    setContentPadding(
                        naviBarInsets.left,
                        naviBarInsets.top,
                        naviBarInsets.right,
                        if (hasVirtualKey()) {
                            naviBarInsets.bottom
                        } else {
                            0
                        },
                    )
                }
            }
        }

    /**
     * Assigned through setSelectAlbumInputData, which onCreate reaches via property syntax;
     * reading it earlier throws, which getTileFormSelectInput checks with isInitialized.
     */
    private lateinit var albumInputData: SelectAlbumInputData

    // ISelectionAlbumPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectAlbumInputData(): SelectAlbumInputData = albumInputData

    override fun setSelectAlbumInputData(selectAlbumInputData: SelectAlbumInputData) {
        albumInputData = selectAlbumInputData
    }

    /**
     * An explicit thumbnailType in the input wins; otherwise the micro thumbnail key for the given
     * width is used.
     */
    override fun getThumbSizeType(width: Int): Int {
        return selectAlbumInputData.thumbnailType ?: ThumbnailSizeUtils.getMicroThumbnailKey(width)
    }

    override fun getLayoutId(): Int =
        R.layout.album_fragment_selection_album_set

    /**
     * Turns dragging off and attaches a title binding built on customContext that stays visible in
     * selection mode; an adapter that is not a DraggableListAdapter is returned untouched.
     */
    override fun getListAdapter(): BaseListAdapter<AlbumViewData> {
            val adapter = super.getListAdapter()
            (adapter as? DraggableListAdapter<AlbumViewData>)?.apply {
                dragEnable = false
                titleViewDataBinding =
                    TitleViewDataBinding(
                        customContext,
                        baseListViewModel,
                    ).apply {
                        supportShowInSelectionMode = true
                    }
            }
            return adapter
        }

    override fun getViewDataBinding(context: Context): AlbumSetViewDataBinding {
        return AlbumSetViewDataBinding(context, false, baseListViewModel)
    }

    /**
     * Same width override as initLayoutDetail but based on requireContext, so it may only run
     * while the fragment is attached.
     */
    private fun createCustomContext(): Context {
        val context = requireContext()
        val config = Configuration(requireContext().resources.configuration).apply {
            screenWidthDp = getContentWidth().toDp
        }
        return context.createConfigurationContext(config)
    }

    private fun getTileFormSelectInput(): CharSequence? {
        // Falls back to the generic move-to-album text when no input data has been assigned yet,
        // so setting the title cannot throw.
        return if (!this::albumInputData.isInitialized) {
            getText(BasebizR.string.base_move_to_album)
        } else {
            selectAlbumInputData.title
        }
    }

    /**
     * Turns a media path into a micro thumbnail through the application's resourcing ability;
     * returns null when the application or ability is missing or no resource key can be made. Runs
     * on the IO dispatcher from doViewCreated.
     */
    internal fun getBitmapFromPath(path: Path): Bitmap? {
        val application = context?.applicationContext as? GalleryApplication
        val resourcingAbility = application?.getAppAbility(IResourcingAbility::class.java) as IResourcingAbility?
            ?: return null
        val mediaItem = DataManager.getMediaObject(path) as MediaItem
        val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem) ?: return null
        return resourcingAbility.requestBitmap(
            resourceKey,
            ResourceGetOptions(ThumbnailSizeUtils.getMicroThumbnailKey()),
        )?.result
    }

    /**
     * Chooses by MIME type: videos yield a decoded video thumbnail, images a square bitmap scaled
     * to album_move_to_drawable_single_drawable_size. Other types, a null descriptor or any
     * exception yield null, and failures are only logged. The return inside use closes the
     * descriptor first.
     */
    internal fun getBitmapFromUri(uri: Uri): Bitmap? {
        val mimeType = MimeTypeUtils.getMimeType(customContext, uri)
        runCatching {
            if (MimeTypeUtils.isVideo(mimeType)) {
                customContext.contentResolver.openFileDescriptor(uri, "r")?.use {
                    return DecodeUtils.createVideoThumbnail(it, true)
                }
            } else if (MimeTypeUtils.isImage(mimeType)) {
                customContext.contentResolver.openFileDescriptor(uri, "r")?.use {
                    val size = customContext.resources.getDimensionPixelSize(
                        R.dimen.album_move_to_drawable_single_drawable_size
                    )
                    return ImageUtils.getScaledBitmap(it, size, size)
                }
            }
        }.onFailure {
            GLog.d(LOG_TAG, "getBitmapFromUri-e:", it)
        }
        return null
    }

    /**
     * Sizes the view to moveToDrawableSize and shows the bitmaps stacked; nulls pass through when
     * fewer than three items were decoded. It touches views, so callers switch to Dispatchers.Main
     * first.
     */
    internal fun setThumbnailViewImageDrawable(first: Bitmap?, second: Bitmap?, third: Bitmap?) {
        thumbnailView.layoutParams.apply {
            width = moveToDrawableSize
            height = moveToDrawableSize
        }
        thumbnailView.setImageDrawable(MoveToDrawable(customContext, arrayListOf(first, second, third)))
    }

    override fun onViewDataChanged(viewDataArray: Array<AlbumViewData?>) {
        super.onViewDataChanged(viewDataArray)
        (recyclerAdapter as? DraggableListAdapter<AlbumViewData>)?.apply {
            // Re-read after every data change so the adapter knows where the more-albums title row
            // sits; -1 when there is no selection view model.
            titleItemIndex = selectionViewModel()?.moreTitleIndex() ?: -1
        }
    }

    internal fun startMoveAnimation(position: Int, action: () -> Unit) {
        // With no item view at position (for example -1 from getNewAlbumIndex), the panel dialog
        // is dismissed, action is not run and nothing animates.
        val targetView = recyclerAdapter.getItemByIndex(position)
        if (targetView == null) {
            GLog.d(LOG_TAG, "startAnimation: targetView is null")
            val panelDialog = parentFragment?.parentFragment as? PanelDialog
            panelDialog?.dismiss()
            return
        }

        // Clicks are detached and content-change callbacks unregistered before action runs, so no
        // second selection can reach onItemClick during the animation.
        recyclerAdapter.itemClickListener = null
        selectionViewModel()?.unregisterContentChangedListener()

        action()

        val helper = MoveToAnimHelper(thumbnailView, targetView)
        // The parent SelectionAlbumPanelDialog is asked to dismiss once the animation completes.
        helper.startAnimation {
            (parentFragment?.parentFragment as? SelectionAlbumPanelDialog)?.dismissIfNeed()
        }
        moveToAnimHelper = helper
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        canShowSelectionMode = false
        // moveCount serves both as the plural selector and as the format argument, e.g. 5 gives
        // the plural form for five containing "5".
        view.findViewById<SuitableSizeTextView>(R.id.tv_thumbView_nums).text =
            resources.getQuantityString(
                BasebizR.plurals.base_title_items_selected,
                selectAlbumInputData.moveCount,
                selectAlbumInputData.moveCount,
            )
        thumbnailView = view.findViewById(R.id.thumbnail_view)

        // Thumbnails come from "path_list" when present, otherwise from "uri_list"; only the first
        // three entries are decoded, e.g. two paths give [b0, b1, null]. Each list is copied
        // before the coroutine starts, so the background work never reads the arguments' own list.
        val pathList = arguments?.getStringArrayList("path_list")
        if (pathList != null) {
            val copyPathList = arrayListOf<String>()
            copyPathList.addAll(pathList)
            // lifecycleScope ties the decode to the fragment lifecycle; the drawable is applied
            // back on the main dispatcher.
            lifecycleScope.launch(Dispatchers.IO) {
                val bitmaps = (0 until 3).map { index ->
                    copyPathList.getOrNull(index)?.let { getBitmapFromPath(Path.fromString(it)) }
                }
                withContext(Dispatchers.Main) {
                    setThumbnailViewImageDrawable(bitmaps[0], bitmaps[1], bitmaps[2])
                }
            }
        } else {
            val uriList = arguments?.getParcelableArrayList<Uri>("uri_list")
            if (uriList != null) {
                val copyUriList = arrayListOf<Uri>()
                copyUriList.addAll(uriList)
                lifecycleScope.launch(Dispatchers.IO) {
                    val bitmaps = (0 until 3).map { index ->
                        copyUriList.getOrNull(index)?.let { getBitmapFromUri(it) }
                    }
                    withContext(Dispatchers.Main) {
                        setThumbnailViewImageDrawable(bitmaps[0], bitmaps[1], bitmaps[2])
                    }
                }
            }
        }

        // A copy of modelBundle is passed, so the input's bundle stays unchanged while mode gets
        // 0x400 ORed in, with 3 taken when mode is absent: 3 or 0x400 = 0x403.
        baseListViewModel?.setViewData(
            AlbumViewData("", 0, selectAlbumInputData.modelType, false, 0L),
            Bundle(selectAlbumInputData.modelBundle).apply {
                putInt("mode", getInt("mode", 3) or 0x400)
            },
        )

        // Selection mode starts on the input's selection id, and the empty page is hidden.
        baseListViewModel?.enterSelectionMode(selectAlbumInputData.selectionDataId)
        hideEmptyPageView()
    }

    /**
     * Ignores the passed context so the layout manager always uses the panel-width customContext.
     */
    override fun refreshLayoutManager(context: Context) {
        super.refreshLayoutManager(customContext)
    }

    @SuppressLint("WrongConstant")
    override fun onItemClick(position: Int, viewType: Int, viewData: AlbumViewData?) {
        GLog.d(LOG_TAG, "onItemClick: viewData: $viewData")
        // Returns early when detached, on a fast double click or when viewData is null.
        val context = context ?: return
        if (DoubleClickUtils.isFastDoubleClick()) return

        viewData ?: return
        // The other-albums fragment receives this fragment's same arguments object, so it sees the
        // same input data and path or uri lists, and replaces the current panel content.
        if (viewData.modelType == "/Local/OtherAlbumSet") {
            (parentFragment?.parentFragment as? SelectionAlbumPanelDialog)?.apply {
                val fragment =
                    createFragmentByPostCard(PostCard("router://base/selection_other_album_set_fragment"))
                        as? SelectionOtherAlbumSetFragment
                fragment?.arguments = this@SelectionAlbumSetFragment.arguments
                fragment?.let { replacePanel(fragment) }
            }
        } else if (viewData.modelType == "/Local/CreateNewAlbumModel") {
            // Returns without a dialog when there is no activity. On success, only a non-null
            // custom name continues: it is stored in the view model, the more-albums title is
            // scrolled to the top, and the scroll callback notifies the local media URI and
            // schedules the move toward getNewAlbumIndex.
            CreateAlbumHelper(activity ?: return, object : CreateAlbumHelper.CreateAlbumEditDialogListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun editSuccess(realAlbumName: String, customAlbumName: String?) {
                    GLog.d(LOG_TAG, "create album successful. realAlbumName=$realAlbumName, customAlbumName=$customAlbumName.")
                    if (customAlbumName != null) {
                        selectionViewModel()?.setNewAlbumName(customAlbumName)
                        scrollMoreAlbumToTop {
                            customContext.contentResolver.notifyChange(
                                GalleryStore.GalleryMedia.getLocalContentUri(), null, 32768,
                            )
                            // Removing the earlier runnable leaves only the latest creation's move
                            // pending.
                            if (postRunnable != null) {
                                view?.removeCallbacks(postRunnable)
                            }
                            postRunnable = Runnable {
                                startMoveAnimation(
                                    selectionViewModel()?.getNewAlbumIndex() ?: -1,
                                ) {
                                    (parentFragment?.parentFragment as? SelectionAlbumPanelDialog)?.dealCreateAlbum(
                                        realAlbumName,
                                        customAlbumName,
                                    )
                                }
                            }
                            view?.postDelayed(postRunnable, SELECTION_DELAY_TIME)
                        }
                    }
                }

                override fun editCancel() {}
            }).show()
        } else {
            // Returns silently when no media set exists for the clicked id.
            val selectedAlbumPath = Path.fromString(viewData.id)
            val mediaSet = DataManager.getMediaSet(selectedAlbumPath) ?: return
            // Rejected when the set's supportedOperations has bit 0x400000000 set and bit 1 of the
            // input mediaType is clear, e.g. mediaType 2 gives 2 and 1 = 0 and is rejected, while
            // mediaType 3 passes.
            if (((mediaSet.supportedOperations and 0x400000000L) != 0L) &&
                ((selectAlbumInputData.mediaType and 1) == 0)
            ) {
                val tipId = selectAlbumInputData.modelBundle.getInt(
                    "not_support_tip_id",
                    0,
                )
                // A tip id of 0 means the bundle provided none, so only a warning is logged.
                if (tipId == 0) {
                    GLog.w(LOG_TAG, "onItemClick: tip id is invalid")
                } else {
                    ToastUtil.showShortToast(tipId)
                }
            } else if (selectAlbumInputData.fromPath == viewData.id) {
                ToastUtil.showShortToast(
                    context.resources.getQuantityString(
                        BasebizR.plurals.base_item_already_exist,
                        selectAlbumInputData.moveCount,
                    ),
                )
            } else {
                startMoveAnimation(position) {
                    baseListViewModel?.selectItem(position)
                }
            }
        }
    }

    /**
     * Smoothly scrolls so the more-albums title ends up at the top, with a negative index coerced
     * to 0; action is handed to the scroller. Nothing scrolls when recyclerView or its layout
     * manager is null.
     */
    fun scrollMoreAlbumToTop(action: (() -> Unit)? = null) {
        LinearTopSmoothScroller(customContext, action).apply {
            targetPosition = selectionViewModel()?.moreTitleIndex()?.coerceAtLeast(0) ?: 0
            recyclerView?.layoutManager?.startSmoothScroll(this)
        }
    }

    /**
     * Built on customContext and assumes layoutDetail is a GridLayoutDetail.
     */
    override fun addItemDecoration() {
        recyclerView?.addItemDecoration(
            AllAlbumSetItemGapDecoration(
                customContext,
                layoutDetail as GridLayoutDetail,
            ),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created first because the layout and adapter setup that follows reads it. The input data
        // must be present under "selectionAlbumData.key" when arguments exist, since a missing
        // entry throws on !!.
        customContext = createCustomContext()
        arguments?.apply {
            val data = getParcelable<SelectAlbumInputData>("selectionAlbumData.key")
            selectAlbumInputData = data!!
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending create-album move and any running animation once the view is gone.
        if (postRunnable != null) view?.removeCallbacks(postRunnable)
        moveToAnimHelper?.cancelAnimation()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Acts only while resumed, replacing the whole menu with the common cancel menu.
        if (isResumed.not()) return
        menu.clear()
        inflater.inflate(BasebizR.menu.common_menu_cancel_none, menu)
    }

    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        // Scoped to this fragment, so each instance gets its own view model.
        return ViewModelProvider(this)[SelectionAlbumSetViewModel::class.java]
    }

    override fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaSet, AlbumViewData>) {
        super.onSetUpViewModelStyle(viewModel)
        // The thumb and grid thumb styles get the same size type, derived from the item width.
        viewModel.getStyle(StyleType.TYPE_THUMB_STYLE).put(
            "thumb.size.type",
            getThumbSizeType(layoutDetail.itemWidth),
        )
        viewModel.getStyle(StyleType.TYPE_GRID_THUMB_STYLE).put(
            "thumb.size.type",
            getThumbSizeType(layoutDetail.itemWidth),
        )
    }

    /**
     * Inside a PanelFragment the toolbar gets no top padding. Home-as-up is always off and the
     * options menu enabled.
     */
    inner class AnimationState : ToolbarSetter() {

        override fun rebindActivity() {
            (toolbar as? SelectionToolBar)?.havePaddingTop = parentFragment !is PanelFragment
            this@SelectionAlbumSetFragment.setDisplayHomeAsUpEnabled(false)
            setHasOptionsMenu(true)
        }

        /**
         * The flag is ignored: the title always comes from the input data and is centred.
         */
        override fun setSelectionMode(isInSelectionMode: Boolean) {
            setTitle(getTileFormSelectInput())
            toolbar?.setIsTitleCenterStyle(true)
        }

        override fun setTitle(title: CharSequence?) {
            toolbar?.title = title
        }

        override fun setIsTitleCenterStyle(isTitleCenterStyle: Boolean) {
            toolbar?.setIsTitleCenterStyle(isTitleCenterStyle)
        }
    }

    companion object {
        private const val LOG_TAG = "SelectionAlbumSetFragment"
        /**
         * Milliseconds between the post-creation scroll callback and the start of the move
         * animation.
         */
        const val SELECTION_DELAY_TIME = 400L
    }
}
