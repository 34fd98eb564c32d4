/*
 * Runs the toolbar that manages the photo list for GIF synthesis. onViewCreated builds the
 * thumbnail list, wires the add and delete buttons, loads list data by jump type and subscribes to
 * the add-photo view model's LiveData. Selecting a thumbnail updates the preview, and picks from
 * the selection panel or the onStateResult path go back into the view model for decoding.
 * clickDone writes the adapter's current items back into gifSynthesisData and applies the preview,
 * while clickCancel re-pushes the existing preview data in cancel mode. onViewCreated must run
 * before onUiConfigChanged, clickDone or any scroll callback, because they use lateinit views and
 * the adapter that it sets up.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.ClickDispatcher
import com.oplus.aiunit.vision.GifSynthesisPhotoListConsumer
import com.oplus.aiunit.vision.FocusScrollRunnable
import com.oplus.aiunit.vision.GifErrorCountToastAction
import com.oplus.aiunit.vision.GifPhotoLoadingDismisser
import com.oplus.aiunit.vision.GifAddDialogMessageObserver
import com.oplus.aiunit.vision.SelectionResultListener
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.ui.helper.RippleHelper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.ThumbnailRecyclerView
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.adapter.PhotoMenuThumbAdapter
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.helper.ItemTouchHelperCallback
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.bean.PhotoItemViewData
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog

/**
 * parent and editorState may be null. Data loading and observer setup only happen when editorState
 * is a GifPhotoAddEditorState, because each lookup uses a safe cast that otherwise yields null.
 */
class GifPhotoAddEditorUIController(context: PictureContext,
                                    parent: ViewGroup?,
                                    editorState: EditorBaseState?)
    : EditorBaseUIController(context, parent, editorState) {

    companion object {
        private const val TAG = "GifPhotoAddEditorUIController"
    }

    /**
     * Stays null until onViewCreated. Every later use goes through safe calls, so before then,
     * selections and done or cancel clicks change nothing.
     */
    internal var editorPhotoPage: EditablePhotoPage? = null
    internal var thumbnailRecyclerView: ThumbnailRecyclerView? = null
    /**
     * Built in onViewCreated. Reading it earlier, from the scroll listener or clickDone, throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var photoMenuThumbAdapter: PhotoMenuThumbAdapter
    /**
     * These two flags are written only from gifEditorItemClickListener, whenever the adapter
     * reports whether the delete or add action should warn.
     */
    internal var showDeleteWarningToast: Boolean = false
    internal var showAddWarningToast: Boolean = false
    /**
     * Assigned in onViewCreated from R.id.menu_layout. onUiConfigChanged then changes its padding,
     * gravity and size.
     */
    private lateinit var menuContentView: RelativeLayout

    private val landscapeToolbarLayoutId: Int by lazy {
        R.layout.picture_gif_add_editor_menu_layout_landscape
    }

    private val portraitToolbarLayoutId: Int by lazy {
        R.layout.picture_gif_add_editor_menu_layout
    }

    override fun getTitle(): Int = R.string.picture_gif_synthesis_preview_manage_photo

    /**
     * Uses the same isEditorLandscape test as onUiConfigChanged, so the inflated layout and the
     * later sizing agree on orientation.
     */
    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            landscapeToolbarLayoutId
        } else {
            portraitToolbarLayoutId
        }
    }

    /**
     * 照片数据集
     * 用于访问或变更状态以及展示
     */
    private var photoItems = mutableListOf<PhotoItemViewData>()

    /**
     * 初始化菜单标记
     */
    internal var menuInitialized: Boolean = true

    /**
     * 操作按钮点击监听器
     * 1.添加
     * 2.删除
     */
    private val actionClickListener = ClickDispatcher(this, 10)

    /**
     * 菜单列表的条目监听器
     */
    val gifEditorItemClickListener = object : PhotoMenuThumbAdapter.GifEditorItemClickListener {
        override fun dragging() {
        }

        override fun onDragSucceed(startPosition: Int) {
        }

        // An item with a file path previews that path. An item with an empty path previews by time
        // offset, for example timeMs 1500 calls updatePreviewResDataFromTimeMs(1500). An empty
        // path with a negative timeMs updates nothing, and so does a missing manager or preview
        // view model.
        override fun onItemSelect(position: Int, currentSelectedItem: PhotoItemViewData) {
            val synthesisManager = editorPhotoPage?.gifSynthesisManager
            synthesisManager?.previewViewModel?.let { previewViewModel ->
                //更新预览
                if (currentSelectedItem.filePath.isNotEmpty()) {
                    val path = Path.fromString(currentSelectedItem.filePath)
                    previewViewModel.updatePreviewResDataFromPath(path)
                } else if (currentSelectedItem.timeMs >= 0) {
                    previewViewModel.updatePreviewResDataFromTimeMs(currentSelectedItem.timeMs)
                }
            }
        }

        override fun deleteItemInfo(position: Int, deleteItem: PhotoItemViewData) {
        }

        override fun needShowWaringToastWhenClickAdd(needShow: Boolean) {
            showAddWarningToast = needShow
        }

        override fun needShowWaringToastWhenClickDelete(needShow: Boolean) {
            showDeleteWarningToast = needShow
        }
    }

    /**
     * 容器列表的滚动监听器
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        // Only user-driven scrolls are handled. Scrolls started by code return at the
        // isScrollingFromUser check.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            thumbnailRecyclerView?.let { thumbnailRV ->
                if (!thumbnailRV.isScrollingFromUser) {
                    return
                }

                // Both positions are read inside the scroll callback. If the selected item has
                // left the visible range, a FocusScrollRunnable built with the current center
                // position is posted to run after this callback returns.
                val currentSelectedItemIndex = photoMenuThumbAdapter.selectedPosition
                val centerVisiblePosition = thumbnailRV.centerVisiblePosition
                if (!thumbnailRV.isItemVisible(currentSelectedItemIndex)) {
                    thumbnailRV.post(
                        FocusScrollRunnable(this@GifPhotoAddEditorUIController, centerVisiblePosition, 13)
                    )
                }
            }
        }
    }

    /**
     * Gives the base controller the ids of the four views that onViewCreated looks up in the
     * toolbar container.
     */
    init {
        mReconfigureViewIds = listOf(
            R.id.menu_layout,
            R.id.editor_img_action_add,
            R.id.editor_img_action_delete,
            R.id.photo_list
        )
    }

    /**
     * The steps run in this order: find views, create the adapter, wire the buttons, load data,
     * attach the RecyclerView, then re-subscribe observers. The adapter's jump type falls back to
     * 0 when the state, manager or data is missing.
     */
    override fun onViewCreated() {
        thumbnailRecyclerView = mToolBarContainer.findViewById(R.id.photo_list)
        // The adapter receives photoItems, the same list that showSelectionPanel later reads file
        // paths from.
        photoMenuThumbAdapter = PhotoMenuThumbAdapter(
            mContext,
            photoItems,
            (mEditorState as? GifPhotoAddEditorState)?.editorPhotoPage?.gifSynthesisManager?.gifSynthesisData?.jumpType ?: 0
        )
        // The add and delete buttons share one ClickDispatcher instance and get a borderless
        // ripple foreground.
        RippleHelper.setRippleForegroundBorderless(
            mToolBarContainer.findViewById<ImageButton>(R.id.editor_img_action_add).apply {
                setOnClickListener(actionClickListener)
            }
        )
        RippleHelper.setRippleForegroundBorderless(
            mToolBarContainer.findViewById<ImageButton>(R.id.editor_img_action_delete).apply {
                setOnClickListener(actionClickListener)
            }
        )
        menuContentView = mToolBarContainer.findViewById(R.id.menu_layout)
        menuInitialized = true

        editorPhotoPage = (mEditorState as? GifPhotoAddEditorState)?.editorPhotoPage
        // Preloaded thumbnails skip the jump-type load. The flag is then cleared either way, so
        // the next onViewCreated loads by jump type unless something sets it to true again.
        editorPhotoPage?.gifSynthesisManager?.let { manager ->
            //未预加载缩图时，按跳转类型加载列表数据
            if (!manager.gifSynthesisAddPhotoViewModel.preloadThumbnailBitmap) {
                // Jump type 0 loads continuous-shot data only when originSetPath is non-null. Type
                // 1 loads the picture path list, type 2 loads olive data from itemPath and its
                // thumbnail list, and any other value loads nothing.
                doBizWithJumpType(
                    manager.gifSynthesisData.jumpType,
                    cShotBiz = {
                        manager.gifSynthesisData.originSetPath?.let { originSetPath ->
                            editorPhotoPage?.gifSynthesisManager?.let { dataManager ->
                                dataManager.gifSynthesisAddPhotoViewModel.loadCShotData(
                                    originSetPath,
                                    dataManager.gifSynthesisData.filterCShotPath
                                )
                            }
                        }
                    },
                    multipleSelectionBiz = {
                        val picturePathList = manager.gifSynthesisData.picturePathList
                        editorPhotoPage?.gifSynthesisManager?.gifSynthesisAddPhotoViewModel
                            ?.loadMultipleSelectionData(picturePathList)
                    },
                    oliveBiz = {
                        val itemPath = manager.gifSynthesisData.itemPath
                        val oliveThumbnailDataList = manager.gifSynthesisData.oliveThumbnailDataList
                        editorPhotoPage?.gifSynthesisManager?.gifSynthesisAddPhotoViewModel
                            ?.loadOliveData(itemPath, oliveThumbnailDataList)
                    }
                )
            }
            manager.gifSynthesisAddPhotoViewModel.preloadThumbnailBitmap = false
        }

        // ItemTouchHelperCallback wraps the adapter to give drag support. If R.id.photo_list is
        // not found, none of this is attached, and the item listener is never set on the adapter.
        thumbnailRecyclerView?.let { recyclerView ->
            val callback = ItemTouchHelperCallback(photoMenuThumbAdapter)
            ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
            recyclerView.addOnScrollListener(scrollListener)
            recyclerView.adapter = photoMenuThumbAdapter
            photoMenuThumbAdapter.setGifEditorItemClickListener(gifEditorItemClickListener)
        }

        //移除旧的观察者，避免重复订阅
        editorPhotoPage?.gifSynthesisManager?.gifSynthesisAddPhotoViewModel?.let { viewModel ->
            viewModel.getLoadingChange().showLoading.removeObservers(mPictureContext.getActivity())
            // removeObservers(owner) drops every observer these LiveData hold for the activity.
            // The view model belongs to the manager and outlives a single view creation, so
            // without this step each onViewCreated would add another observer and every event
            // would be handled several times.
            viewModel.getLoadingChange().hideLoading.removeObservers(mPictureContext.getActivity())
            viewModel.decodeAllSelectionPhotoData.removeObservers(mPictureContext.getActivity())
            viewModel.invalidImageCountData.removeObservers(mPictureContext.getActivity())
        }

        // Observers are tied to the activity's lifecycle rather than to this controller's views.
        // Each observer object receives this controller, and the decoded-data consumer also
        // receives the manager.
        editorPhotoPage?.gifSynthesisManager?.let { manager ->
            manager.gifSynthesisAddPhotoViewModel.getLoadingChange().showLoading
                .observe(mPictureContext.getActivity(), Observer(GifAddDialogMessageObserver(this)))
            manager.gifSynthesisAddPhotoViewModel.getLoadingChange().hideLoading
                .observe(mPictureContext.getActivity(), Observer(GifPhotoLoadingDismisser(this)))
            manager.gifSynthesisAddPhotoViewModel.decodeAllSelectionPhotoData
                .observe(mPictureContext.getActivity(), Observer(GifSynthesisPhotoListConsumer(this, manager)))
            manager.gifSynthesisAddPhotoViewModel.invalidImageCountData
                .observe(mPictureContext.getActivity(), Observer(GifErrorCountToastAction(this)))
        }
    }

    /**
     * In landscape, the toolbar sits at the right, vertically centred, with screenMargin as right
     * padding. In portrait, it sits at the bottom, horizontally centred, with screenMargin as
     * bottom padding. The same dimension serves both cases, so switching orientation moves the
     * margin from one edge to the other.
     */
    override fun onUiConfigChanged(activity: BaseActivity, changeType: Int, newUiConfig: EditorAppUiConfig) {
        val isLandscape = EditorUIConfig.isEditorLandscape(newUiConfig.appUiConfig)
        val landscapeText = "onUIConfigChanged " +
                " ${newUiConfig.appUiConfig.orientation.current}" +
                "  isLandscape = $isLandscape"
        GLog.d(TAG, landscapeText)

        val toolBarContainer = mToolBarContainer as RelativeLayout
        val toolbarRightPadding: Int
        val toolbarBottomPadding: Int
        val menuGravity: Int

        val screenMargin = activity.resources.getDimensionPixelOffset(R.dimen.picture3d_gif_layout_margin_bottom)

        if (isLandscape) {
            toolBarContainer.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            toolbarRightPadding = screenMargin
            toolbarBottomPadding = 0
        } else {
            toolBarContainer.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            toolbarRightPadding = 0
            toolbarBottomPadding = screenMargin
        }
        menuContentView.setPadding(0, 0, toolbarRightPadding, toolbarBottomPadding)

        val menuHeight: Int
        val menuWidth: Int

        // In landscape the menu length is the window height minus the action bar height and the
        // navigation bar height. For example, 2400 px - 200 px - 0 px = 2200 px is converted to
        // dp, sized, and converted back to px.
        val windHeight = newUiConfig.appUiConfig.windowWidth.current
        // In portrait the menu width comes from windHeight, which holds the window width. For
        // example, 1080 px is converted to dp, sized by getToolBarContentSize with false, and
        // converted back to px, while the height stays WRAP_CONTENT.
        val rightMariginWidth = activity.resources.getDimensionPixelOffset(R.dimen.picture3d_bottom_action_bar_height)
        if (isLandscape) {
            menuGravity = Gravity.RIGHT
            // Only the landscape length subtracts the action bar height dimension and
            // bottomNaviBarHeight(false). Here the width is WRAP_CONTENT and only the height is
            // fixed.
            menuHeight = ScreenUtils.dpToPixel(
                EditorUIConfig.getToolBarContentSize(
                    ScreenUtils.pixelToDp(
                        newUiConfig.appUiConfig.windowHeight.current - rightMariginWidth - activity.bottomNaviBarHeight(false)
                    ),
                    true
                )
            )

            menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            menuGravity = Gravity.CENTER_HORIZONTAL
            menuHeight = ViewGroup.LayoutParams.WRAP_CONTENT

            menuWidth = ScreenUtils.dpToPixel(
                EditorUIConfig.getToolBarContentSize(
                    ScreenUtils.pixelToDp(windHeight),
                    false
                )
            )
        }
        menuContentView.gravity = menuGravity
        // The cast assumes the menu's parent is a RelativeLayout. Assigning the params back makes
        // the view pick up the new width and height.
        val layoutParams = menuContentView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = menuWidth
        layoutParams.height = menuHeight

        menuContentView.layoutParams = layoutParams

        val marginSmall = activity.resources.getDimensionPixelOffset(R.dimen.picture3d_gif_fading_edge)
        // The list runs vertically in landscape, with the fading-edge dimension as top and bottom
        // padding, and horizontally in portrait, with the same value as left and right padding.
        thumbnailRecyclerView?.let {
            if (isLandscape) {
                it.setOrientation(OrientationHelper.VERTICAL)
                it.setPadding(0, marginSmall, 0, marginSmall)
            } else {
                it.setOrientation(OrientationHelper.HORIZONTAL)
                it.setPadding(marginSmall, 0, marginSmall, 0)
            }
        }

        // The base controller's handling runs after this class has set gravity, padding, sizes and
        // list orientation.
        super.onUiConfigChanged(activity, changeType, newUiConfig)
    }

    /**
     * Only request code 8 with RESULT_OK is handled. A null intent or a missing "media-set-path"
     * extra leaves the list untouched, and the paths go to decodeSelectionCShotPhoto whatever the
     * jump type.
     */
    fun onStateResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                val filePaths = data?.getStringArrayListExtra("media-set-path")
                filePaths?.let {
                    editorPhotoPage?.gifSynthesisManager?.gifSynthesisAddPhotoViewModel?.decodeSelectionCShotPhoto(it)
                }
            }
        }
    }

    /**
     * 展示选择界面
     */
    fun showSelectionPanel() {
        // The bundle asks for multi-select and carries the result key. It also carries the file
        // path of every current item, so a time-only olive item contributes an empty string.
        val fragmentManager = mPictureContext.getActivity().supportFragmentManager
        //设置导航入参
        val selectionData = SelectInputData(
            selectMulti = true,
            selectType = 0,
            fromWhere = "from_gif_synthesis"
        )

        val bundle = selectionData.createBundle().apply {
            //设置父类fragment resultKey
            putString("request_key", "request_key_to_selection_panel")
        }.apply {
            val currentSelectedPathList =
                photoItems.mapTo(ArrayList()) {
                    it.filePath
                }
            putStringArrayList(
                "open_to_selection_panel_current_photo_list",
                currentSelectedPathList
            )
        }

        // The result listener uses the same "request_key_to_selection_panel" key put into the
        // bundle, so the two strings must match. If start() returns null, no listener is
        // registered, and the panel's result never reaches this controller.
        val starter = Starter.DialogFragmentStarter<PanelDialog>(
            fragmentManager,
            bundle,
            PostCard("router://main/selection_panel_dialog")
        )

        starter.start()?.setFragmentResultListenerSafety(
            "request_key_to_selection_panel",
            SelectionResultListener(this, 6)
        )
    }

    /**
     * 取消操作
     */
    fun clickCancel() {
        // Each preview source is re-pushed in CANCEL mode only when its LiveData currently holds a
        // value. Neither the adapter data nor gifSynthesisData is touched.
        val synthesisManager = editorPhotoPage?.gifSynthesisManager
        synthesisManager?.previewViewModel?.let { previewViewModel ->
            previewViewModel.previewResData.value?.let {
                previewViewModel.updateBitmapFromPaths(OperateMode.CANCEL, it)
            }
            previewViewModel.previewForOliveResData.value?.let {
                previewViewModel.updateBitmapFromOlive(OperateMode.CANCEL, it)
            }
        }
    }

    /**
     * 确认操作
     */
    fun clickDone() {
        // The items are read from the adapter's data, so a drag reorder is saved in its new order.
        // Only one of the two lists is filled, and the other stays empty.
        val synthesisManager = editorPhotoPage?.gifSynthesisManager
        synthesisManager?.let {
            var pictureResultList: List<Path> = ArrayList()
            var oliveResultList: List<GifSynthesisDataManager.OliveThumbnailData> = ArrayList()
            //收集列表中的图片数据
            if (it.gifSynthesisData.jumpType == 2) {
                // For olive, an item with an empty file path becomes time-based and any other item
                // becomes path-based. For example, items ["", "/a"] with timeMs 0 for the first
                // become [timeMs 0, path /a].
                oliveResultList = photoMenuThumbAdapter.data.mapTo(mutableListOf()) { viewData ->
                    if (viewData.filePath.isEmpty()) {
                        GifSynthesisDataManager.OliveThumbnailData(
                            timeMs = viewData.timeMs
                        )
                    } else {
                        GifSynthesisDataManager.OliveThumbnailData(
                            path = Path.fromString(viewData.filePath)
                        )
                    }
                }
            } else {
                // Any jump type other than 2 builds the path list here. If the type is not 0 or 1,
                // nothing is stored below, but the path preview is still applied.
                pictureResultList = photoMenuThumbAdapter.data.mapTo(mutableListOf()) { viewData ->
                    Path.fromString(viewData.filePath)
                }
            }

            //将图片数据存回属性
            doBizWithJumpType(
                it.gifSynthesisData.jumpType,
                cShotBiz = {
                    it.gifSynthesisData.filterCShotPath = pictureResultList.toMutableList()
                },
                multipleSelectionBiz = {
                    it.gifSynthesisData.picturePathList = pictureResultList
                },
                oliveBiz = {
                    it.gifSynthesisData.oliveThumbnailDataList = oliveResultList
                }
            )

            //发起预览更新
            if (it.gifSynthesisData.jumpType == 2) {
                // The preview update uses the same jump-type split as the collection step above,
                // so the list applied here is the one that was just stored.
                it.previewViewModel.updateBitmapFromOlive(
                    OperateMode.APPLY,
                    oliveResultList,
                    0
                )
            } else {
                it.previewViewModel.updateBitmapFromPaths(
                    OperateMode.APPLY,
                    pictureResultList,
                    0
                )
            }
        }
    }

    /**
     * 按跳转类型执行对应的业务
     * 0: 连拍
     * 1: 多选
     * 2: 实况
     */
    private inline fun doBizWithJumpType(
        jumpType: Int,
        cShotBiz: () -> Unit = {},
        multipleSelectionBiz: () -> Unit = {},
        oliveBiz: () -> Unit = {}
    ) {
        // There is no else branch, so an unknown jump type runs none of the lambdas. Since the
        // function is inline, the lambdas run directly in the caller's body.
        when (jumpType) {
            0 -> cShotBiz()
            1 -> multipleSelectionBiz()
            2 -> oliveBiz()
        }
    }
}
