/*
 * Runs the sticker editing screen inside the picture editor: a horizontal category strip in the
 * title bar, a ViewPager2 of sticker grids, and a StickerView overlay that holds the placed
 * stickers. The controller is its own LifecycleOwner, and its registry is moved through CREATED,
 * STARTED, RESUMED and DESTROYED by onViewCreated, start, resume and destroyView. LiveData
 * observers and lifecycleScope jobs bound to it follow those states. Clicks on grid items go to
 * the shared StickerViewModel, selecting a category pages the pager, and paging highlights the
 * category. The StickerView supplies the modified flag and the bitmap at save time.
 */
package com.oplus.gallery.pictureeditorpage.app.sticker

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GalleryLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.oplus.aiunit.vision.CallbackRouter
import com.oplus.aiunit.vision.ShowStickerSelectionDialogCoroutine
import com.oplus.aiunit.vision.StickerListLoader
import com.oplus.aiunit.vision.SelectionFinishedSaveCoroutine
import com.oplus.aiunit.vision.StickerUIObserver
import com.oplus.aiunit.vision.StickerUpdateRunnable
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.OnItemClickListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerCategoryAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerViewPagerAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerRecyclerViewConfig
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerView
import com.oplus.gallery.pictureeditorpage.PhotoEditorActivity
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet
import com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerCustomManagementDialog
import com.oplus.gallery.pictureeditorpage.app.sticker.ui.StickerRecentManagementDialog
import com.oplus.gallery.pictureeditorpage.app.sticker.viewmodel.StickerViewModel
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Also serves as the item-click listener of the sticker pager adapter and as a doodle save
 * callback. All views and lateinit fields are set in onViewCreated, so no other override may touch
 * them before that call.
 */
class EditorStickerUIController(
    context: PictureContext,
    editorUIRootView: ViewGroup,
    private val editorState: EditorStickerState
) : EditorBaseUIController(context, editorUIRootView, editorState),
    OnItemClickListener,
    DoodleSheet.DoodleSaveCallback, LifecycleOwner {
    /**
     * Null until onViewCreated builds it; dealOnPostLayout and onUiConfigChanged check it before
     * use.
     */
    internal var viewpagerAdapter: StickerViewPagerAdapter? = null

    internal lateinit var viewpager: ViewPager2
    /**
     * The JVM getter is renamed so it does not clash with the explicit getStickerView() method
     * further down, which has the same JVM signature.
     */
    @get:JvmName("getStickerViewValue")
    lateinit var stickerView: StickerView
    private lateinit var bitmapIconPack: BitmapIconPack
    private lateinit var categoryListView: EditorLinearListView
    internal lateinit var categoryAdapter: StickerCategoryAdapter
    private lateinit var viewpagerChangeCallback: ViewPager2.OnPageChangeCallback
    internal lateinit var stickerViewModel: StickerViewModel
    internal var recentManagementDialog: StickerRecentManagementDialog? = null
    // 自定义贴纸/贴纸管理 Dialog
    internal var customManagementDialog: StickerCustomManagementDialog? = null
    /**
     * The three observers are kept in fields and registered with this controller as owner. Moving
     * to DESTROYED in destroyView lets LiveData drop them.
     */
    private var categoryObserver: Observer<Any?>? = null
    private var stickerMapObserver: Observer<Any?>? = null
    /**
     * Stays true until the first layout pass that reports a change, so that first pass does not
     * post a sticker update.
     */
    private var firstLayoutPending = true
    private var stickerItemObserver: Observer<Any?>? = null
    /**
     * Becomes true once, the first time a page other than 0 is selected, and is never reset.
     */
    private var pagerVisible = false
    /**
     * Guards against removing the StickerView from the root twice, from both destroyView and
     * removeStickerView.
     */
    internal var stickerViewRemoved = false
    /**
     * Assigned in the init block, which runs after the property initializers above it.
     */
    private var lifecycleRegistry: LifecycleRegistry
    internal val defaultLayoutMode = 1
    internal val stickerRecyclerViewConfig = StickerRecyclerViewConfig()

    override fun getTitle(): Int {
        return 0
    }

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return 0
    }

    override fun getBottomTitleLayoutId(): Int {
        return R.layout.picture3d_editor_sticker_bottom_action_bar_layout
    }

    override fun getToolBarContainerHeightWidthDimenId(): Int{
        return R.dimen.picture3d_sticker_container_bar_height
    }

    override fun dealOnPostLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Only a changed layout forwards the new size to open dialogs. On an unchanged pass the
        // pending flag also stays set.
        super.dealOnPostLayout(changed, left, top, right, bottom)
        if (!changed) {
            return
        }
        recentManagementDialog?.dealOnPostLayout()
        customManagementDialog?.dealOnPostLayout()
        // The first changed layout only clears the flag. Every later changed layout posts an
        // update, provided the pager adapter exists.
        if (viewpagerAdapter != null && !firstLayoutPending) {
            post(StickerUpdateRunnable(this@EditorStickerUIController, 0))
        }
        firstLayoutPending = false
    }

    /**
     * Teardown runs in reverse of onViewCreated. Listeners and icons are released, the overlay and
     * pager leave the root, and open dialogs close; the custom dialog closes with its slide
     * animation. The registry then goes to DESTROYED, which cancels lifecycleScope jobs and
     * detaches the LiveData observers before super runs.
     */
    override fun destroyView() {
        viewpager.unregisterOnPageChangeCallback(viewpagerChangeCallback)
        bitmapIconPack.release()
        categoryListView.removeOnLayoutChangeListener(categoryLayoutListenerLazy.value)
        if (!stickerViewRemoved) {
            removeExtraViewFromRootView(stickerView, false)
            stickerViewRemoved = true
        }
        removeExtraViewFromRootView(viewpager, false)
        recentManagementDialog?.takeIf {
            it.isShowing
        }?.dismiss()
        customManagementDialog?.takeIf {
            it.isShowing
        }?.also {
            dismissCustomManagementDialog(true)
        }
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        stickerView.removeSimpleGestureListener()
        super.destroyView()
    }

    /**
     * Pixel size from resources, as a float. Used to construct the StickerView and as the fallback
     * and upper bound in calculateRealSize.
     */
    private val defaultStickerSize by lazy {
        mContext.resources.getDimensionPixelSize(
            R.dimen.pciture3d_editor_default_sticker_size
        ).toFloat()
    }

    /**
     * Calling apply on the Lazy reads value at once, so the layout manager is created while the
     * controller is constructed and is not deferred.
     */
    private val categoryLayoutManagerLazy =
        lazy {
            GalleryLinearLayoutManager(mContext)
        }.apply {
            value.orientation = LinearLayoutManager.HORIZONTAL
        }

    internal val categoryLayoutListenerLazy =
        lazy {
            // Turns horizontal scrolling off when every category fits completely on screen.
            // Example: 5 categories, first fully visible 0, last 4 gives 4 == 4, so scrolling is
            // disabled. With an empty list, both positions are -1, and 0 never equals -1, so
            // scrolling stays on.
            View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val lastVisibleItem = categoryLayoutManagerLazy.value.findLastCompletelyVisibleItemPosition()
                val firstVisibleItem = categoryLayoutManagerLazy.value.findFirstCompletelyVisibleItemPosition()
                val showAllItem = (lastVisibleItem - firstVisibleItem) == (categoryAdapter.currentList.size - 1)
                categoryLayoutManagerLazy.value.isScrollHorizontalEnabled = !showAllItem
            }
        }

    /**
     * Category clicks return before the view model is told. Sticker clicks, the add entry and any
     * other type all fall through to clickStickerItem when an item is present.
     */
    override fun onItemClick(item: StickerItem?, type: String, pos: Int?) {
        when (type) {
            TYPE_CATEGORY -> return

            TYPE_STICKER -> {}

            TYPE_ENTER_ADD_STICKER -> {
                // At 300 or more custom stickers only a toast appears. Otherwise the selection
                // dialog coroutine is launched on the UI dispatcher.
                if (stickerViewModel.getCustomStickerCount() >= 300) {
                    ToastUtil.showShortToast(R.string.picture_editor_sticker_total_num_upper_limit_remind)
                } else {
                    lifecycleScope.launch(Dispatchers.getUI()) { ShowStickerSelectionDialogCoroutine(this@EditorStickerUIController).invoke() }
                }
            }
        }
        item?.let {
            stickerViewModel.clickStickerItem(it)
        }
    }

    /**
     * Handles the result of sticker selection. The log treats -1 as the ok code. Bundle.getInt
     * returns 0 for a missing key, so a bundle without result_code is rejected. A bundle without
     * result_type counts as type 0 and is saved on the IO dispatcher.
     */
    internal fun onSelectionFinished(resultBundle: Bundle?) {
        if (resultBundle == null) {
            GLog.w(TAG, "onSelectionFinished: resultBundle is null")
            return
        }
        if (resultBundle.getInt("result_code") != -1) {
            GLog.w(TAG, "onSelectionFinished: result code is not ok")
            return
        }
        // The custom dialog is closed without its animation here, before any save starts.
        dismissCustomManagementDialog(false)
        if (resultBundle.getInt("result_type") == 0) {
            lifecycleScope.launch(Dispatchers.IO) { SelectionFinishedSaveCoroutine(resultBundle, this@EditorStickerUIController).save() }
        }
    }

    /**
     * Animation resource 0 is set when no animation is wanted; otherwise the up-down dialog style
     * is used. The resource is applied just before dismiss.
     */
    private fun dismissCustomManagementDialog(hasAnimation: Boolean) {
        var animationRes = 0
        if (hasAnimation) {
            animationRes = R.style.picture3d_ActivityDialogAnimation_UpDown
        }
        customManagementDialog?.window?.setWindowAnimations(animationRes)
        customManagementDialog?.dismiss()
    }

    override fun resume(visible: Boolean) {
        super.resume(visible)
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun start() {
        super.start()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Does nothing when the overlay has no tags. The lookup runs in the activity's lifecycleScope,
     * not in this controller's, so it is not cancelled when the controller reaches DESTROYED.
     */
    fun getApplyStickerNameAndCategory() {
        val allCategory = stickerView.getAllTags()
        if (allCategory.isNullOrEmpty()) {
            return
        }

        (mContext as PhotoEditorActivity).lifecycleScope.launch {
            val textureId = editorState.editablePhotoPage.editorPhotoDataAdapter.currentTextureIndex
            stickerViewModel.getStickerNameTupleById(textureId, allCategory)
        }
    }

    /**
     * The bitmap and its request time are set only when a bitmap is passed. The file path and
     * rotation are always set.
     */
    fun doSaveToStickerAction(filePath: String, bitmapRotate: Int, bitmap: Bitmap? = null) {
        val saveToSticker = MenuActionGetter.getSaveToSticker().builder.apply {
            bitmap?.let {
                this.originBitmap = it
                this.requestTime = System.currentTimeMillis()
            }
            this.originFilePath = filePath
            this.bitmapRotate = bitmapRotate
        }.build()

        MenuOperationManager.doAction(
            46, saveToSticker,
            { resultCode, data ->
                // 内部处理结果回调方法为非主线程
                lifecycleScope.launch(Dispatchers.getUI()) {
                    // Only failures show a toast. Each known failure-reason key picks its own
                    // message, and a missing or unknown reason gets the generic failure toast.
                    if (resultCode != "result_success") {
                        when (data?.get("saveAsStickerFailReason.requestKey")) {
                            "saveAsStickerFailReason.overQuantityLimit" -> ToastUtil.showShortToast(R.string.picture_editor_sticker_total_num_upper_limit_remind)
                            "saveAsStickerFailReason.overRatio" -> ToastUtil.showShortToast(R.string.picture_editor_lns_photo_limitation_remind)
                            "saveAsStickerFailReason.noSpace" -> ToastUtil.showShortToast(R.string.picture_editor_lns_not_enough_storage_space_to_save)
                            else -> ToastUtil.showShortToast(R.string.picture3d_append_to_fail)
                        }
                    }
                }
            }
        )
    }

    /**
     * The StickerView draws its stickers into the returned bitmap, which is used in place of
     * srcBitmap for saving.
     */
    override fun onPreSave(srcBitmap: Bitmap): Bitmap {
        return stickerView.save(srcBitmap)
    }

    /**
     * invalidate may only be called on the main thread. Calls from other threads use
     * postInvalidateOnAnimation, which schedules the redraw for the next frame.
     */
    override fun onPostRender() {
        if (ThreadUtils.isMainThread()) {
            stickerView.invalidate()
        } else {
            stickerView.postInvalidateOnAnimation()
        }

    }

    /**
     * No-op once the overlay is gone. Otherwise the removal runnable is sent to the UI thread.
     */
    fun removeStickerView() {
        if (stickerViewRemoved) {
            return
        }
        com.oplus.supertext.core.utils.ThreadUtils.runOnUiThread(StickerUpdateRunnable(this@EditorStickerUIController, 1))
    }

    fun getStickerView(): StickerView? {
        return stickerView
    }

    /**
     * A null drawable creates no sticker, but a non-null item still gets its request time updated.
     * The sticker tag is the item id, or TAG when there is no item or id. Any focused sticker is
     * unselected first, so only the new one holds focus.
     */
    fun createAndFocusSticker(stickerDrawable: Drawable?, stickerItem: StickerItem?) {
        stickerDrawable?.also {
            val defaultDisplayRect = editorState.editablePhotoPage.defaultDisplayRect
            stickerView.unselectFocusedStickerDrawable()
            stickerView.createAndFocusStickerDrawable( stickerDrawable,
                stickerItem?.id?.toString() ?: TAG, defaultDisplayRect)

        }
        stickerItem?.also {
            stickerViewModel.updateStickerRequestTimeForFirstTime(stickerItem)
        }
    }

    /**
     * Wraps a rendered text bitmap. It passes no item, so no request time is updated.
     */
    fun createFocusStickerDrawable(textSticker: Bitmap?) {
        val drawable = BitmapDrawable(mContext.resources, textSticker)
        createAndFocusSticker(drawable, null)
    }

    override fun hasModified(): Boolean {
        return stickerView.isModified()
    }

    /**
     * Order matters. The view model comes from the activity, so it is shared with everything else
     * scoped there. bitmapIconPack is built before the StickerView is configured, because
     * calculateRealSize reads the delete icon width. Observers are registered last, once all the
     * views they update exist.
     */
    override fun onViewCreated() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        stickerViewModel = ViewModelProvider(mContext as PhotoEditorActivity).get(
            StickerViewModel::class.java
        )
        mTitleBarContainer.setBackgroundResource(R.color.picture3d_editor_title_bar_background)

        if (mEditorState.editablePhotoPage.isDropPictureEdit) {
            mTitleBarView.setDoneText(mContext.getString(R.string.picture3d_button_save))
        }

        categoryListView = mTitleBarContainer.findViewById(R.id.sticker_category_list)
        categoryListView.setItemChangeAnimationEnable(true)
        categoryListView.setOrientation(LinearLayoutManager.HORIZONTAL)
        // A category click jumps the pager straight to that position without smooth scrolling.
        categoryAdapter = StickerCategoryAdapter(object : OnItemClickListener {
            override fun onItemClick(item: StickerItem?, type: String, pos: Int?) {
                pos?.also {
                    viewpager.setCurrentItem(it, false)
                }
            }
        })
        categoryListView.layoutManager = categoryLayoutManagerLazy.value
        categoryListView.setAdapter(categoryAdapter)
        categoryListView.addOnLayoutChangeListener(categoryLayoutListenerLazy.value)

        // Inflated with attachToRoot false, and added to the root later through
        // addExtraViewToRootView.
        val stickerViewPagerContainer = mLayoutInflater.run {
            inflate(R.layout.picture3d_editor_sticker_view_pager_container_layout, mRootView, false)
        } as ViewPager2

        viewpager = stickerViewPagerContainer
        PhotoEditorUIScheme.configViewRuleAboveTitleContainer(viewpager)

        viewpagerAdapter = StickerViewPagerAdapter(mContext,this@EditorStickerUIController,stickerViewModel.viewModelScope)
        viewpager.adapter = viewpagerAdapter
        viewpagerChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Example: selecting page 0 leaves the pager as it is, while the first selection
                // of page 2 makes it visible and sets pagerVisible. Every selection then moves the
                // category highlight and stores the position in the view model.
                val shouldShowViewpager = position != 0 && !pagerVisible
                if (shouldShowViewpager) {
                    pagerVisible = !pagerVisible
                    viewpager.visibility = View.VISIBLE
                }
                categoryAdapter.curClickPosition = position
                categoryAdapter.notifyDataSetChanged()
                stickerViewModel.setCurrentPagerPosition(position)
            }
        }
        viewpager.registerOnPageChangeCallback(viewpagerChangeCallback)

        // The grid config must be filled in before the adapter receives it.
        updateStickerGridConfig()
        viewpagerAdapter!!.updateStickerRecyclerViewConfig(stickerRecyclerViewConfig)

        viewpager.setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)
        stickerView = StickerView(mContext, null, defaultStickerSize)
        bitmapIconPack = BitmapIconPack(mContext)
        // Inside run, the bare defaultStickerSize assignment resolves to a member of the
        // StickerView receiver, not to the controller's read-only lazy property.
        stickerView.run {
            setForceDarkAllowed(false)
            setDelIcon(bitmapIconPack.delIconDrawable)
            setRotateIcon(bitmapIconPack.rotateIconDrawable)
            setStretchIcon(bitmapIconPack.stretchIconDrawable)
            setOpIconWidth(bitmapIconPack.delIconDrawable.intrinsicWidth.toFloat())
            setGestureAnimator(mEditorState.gestureAnimator)
            setGLInvalidateRequest(CallbackRouter(this@EditorStickerUIController, 0))

            // 贴纸默认size
            val defaultSize = calculateRealSize()
            defaultStickerSize = defaultSize
            calculateDefaultSize()
            this.setSimpleGestureListener(GestureListener())
        }

        addExtraViewToRootView(stickerView, true, false)
        addExtraViewToRootView(viewpager, true, true)
        lifecycleScope.launch(block = StickerListLoader(this@EditorStickerUIController))

        categoryObserver = StickerUIObserver(this, 0)
        categoryObserver?.run {
            stickerViewModel.allStickerCategory().observe(this@EditorStickerUIController, this)
        }

        stickerMapObserver = StickerUIObserver(this, 1)
        stickerMapObserver?.run {
            stickerViewModel.stickerByPosition.observe(this@EditorStickerUIController, this)
        }
        stickerItemObserver = StickerUIObserver(this, 2)
        stickerItemObserver?.run {
            stickerViewModel.lookUpSticker.observe( this@EditorStickerUIController, this)
        }
    }

    /**
     * Reads spacing, item-width bounds and design column count from resources, plus the current
     * window width. It is rerun on every UI config change so the grid follows window resizes.
     */
    private fun updateStickerGridConfig() {
        stickerRecyclerViewConfig.stickerGridViewItemGap = mContext.resources.getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_spacing)
        stickerRecyclerViewConfig.stickerGridViewMinItemWidth = mContext.resources.getDimensionPixelSize(R.dimen.picture_sticker_grid_min_item_width)
        stickerRecyclerViewConfig.stickerGridViewMaxItemWidth = mContext.resources.getDimensionPixelSize(R.dimen.picture_sticker_grid_max_item_width)
        stickerRecyclerViewConfig.stickerGridViewDesignColumn = mContext.resources.getInteger(R.integer.picture_sticker_design_column)
        stickerRecyclerViewConfig.screenWidth = getAppUiConfig().windowWidth.current
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, updatedFlags: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, updatedFlags, config)
        val appUiConfig = config.appUiConfig

        // 设置StickerViewPagerContainer高度
        viewpager.run {
            // Landscape uses its own height dimen. layoutParams is reassigned only when the height
            // actually differs, which avoids a needless relayout.
            val layoutParams = this.layoutParams
            var viewpagerHeight = mResources.getDimensionPixelOffset(R.dimen.picture3d_sticker_container_bar_height)
            if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
                viewpagerHeight = mResources.getDimensionPixelOffset(R.dimen.picture3d_sticker_bottom_container_bar_height_landscape)
            }
            if (layoutParams.height != viewpagerHeight) {
                layoutParams.height = viewpagerHeight
                this.layoutParams = layoutParams
            }
        }

        // The rebuilt config is pushed to the pager adapter and to whichever management dialogs
        // exist, together with the new UI config.
        updateStickerGridConfig()
        if (viewpagerAdapter != null) {
            viewpagerAdapter!!.updateStickerRecyclerViewConfig(stickerRecyclerViewConfig)
        }
        if (recentManagementDialog != null) {
            recentManagementDialog?.run {
                updateStickerRecyclerViewConfig(stickerRecyclerViewConfig)
                onAppUiStateChanged(config.appUiConfig)
            }
        }
        if (customManagementDialog != null) {
            customManagementDialog?.run {
                updateStickerRecyclerViewConfig(stickerRecyclerViewConfig)
                onAppUiStateChanged(config.appUiConfig)
            }
        }
    }

    /**
     * Keeps the default sticker no larger than the displayed photo. Example: a 400x300 bitmap at
     * gesture scale 0.5 shows as 200x150, so the minimum side is 150. A default of 240 then yields
     * 150 minus the delete icon width, while a default of 100 stays 100. With no bitmap, the
     * default is returned and an error is logged.
     */
    private fun calculateRealSize(): Float {
        val bitmapWidthHeightPair = editorState.editablePhotoPage.editorPhotoDataAdapter.peek()?.bitmap?.let {
            val scale = mEditorState.gestureAnimator.scale
            val bitmapWidth = it.width * scale
            val bitmapHeight = it.height * scale
            Pair(bitmapWidth, bitmapHeight)
        } ?: Pair(0, 0)

        return if (bitmapWidthHeightPair.first == 0 || bitmapWidthHeightPair.second == 0) {
            GLog.e(TAG, "[calculateRealSize] bitmapWidthHeightPair size is wrong.")
            defaultStickerSize
        } else {
            val minSize =
                min(bitmapWidthHeightPair.first.toFloat(), bitmapWidthHeightPair.second.toFloat())
            if (defaultStickerSize > minSize) {
                minSize - bitmapIconPack.delIconDrawable.intrinsicWidth
            } else {
                defaultStickerSize
            }
        }
    }

    companion object {
        const val TAG = "EditorStickerUIController"
        @JvmField
        val stickerQuantityLimit = ConfigAbilityWrapper.getInt("sticker_quantity_limit", 10)
        /**
         * The type strings matched in onItemClick.
         */
        const val TYPE_CATEGORY = "category"
        const val TYPE_STICKER = "sticker"
        const val TYPE_ENTER_ADD_STICKER = "enter_add_sticker"
    }

    /**
     * Starts the registry in INITIALIZED. Only the lifecycle callbacks of this class move it
     * forward.
     */
    init {
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    /**
     * Exposes the registry, so lifecycleScope and LiveData observers follow the states set above.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
}
