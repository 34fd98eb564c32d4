/*
 * Runs the sticker editing screen, which has a horizontal category strip, a ViewPager2 of sticker
 * pages, a StickerView overlay drawn over the preview, and two dialogs for managing recent and
 * custom stickers. onCreate builds the views and subscribes three observers to the bus. It then
 * sends INIT, so the UI observer fills both adapters from the stored StickerVM state. User actions
 * go back the other way: item clicks, page changes and dialog callbacks post StickerUiBean or
 * StickerSelectionBean events on two duplex channels, or call named bus actions through
 * notifyOnce. Both channels stay null until onCreate subscribes, so anything posted earlier is
 * dropped. onDestroy undoes the subscriptions, listeners, added views and open dialogs.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GalleryLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.preview.DisplayRectWrapper
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderState
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.OnItemClickListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerCategoryAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerViewPagerAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.IStickerDialogCallback
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.OnStickerSaveListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerCustomManagementDialog
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerRecentManagementDialog
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerRecyclerViewConfig
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerView
import com.oplus.gallery.photoeditor.editingvvm.transform.ScaleAndRotateParam
import com.oplus.gallery.photoeditor.editingvvm.transform.ScrollDistance
import com.oplus.gallery.photoeditor.editingvvm.transform.TouchType
import com.oplus.gallery.standard_lib.app.UI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements both the adapter click listener and the dialog callback, so the pager adapter and
 * both management dialogs are given this instance and their events reach the bus through it.
 */
class StickerSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus), OnItemClickListener, IStickerDialogCallback {

    companion object {
        val SPEC = SectionSpec(StickerSection::class.java)
        const val TAG = "StickerSection"
    }

    /**
     * Returned by subscribing to StickerVM/UiState; notify on it posts StickerUiBean events. Every
     * use goes through ?., so events posted before onCreate or after a failed subscribe are
     * silently dropped.
     */
    private var stickerUiChannel: NotifierChannel<Unit>? = null
    /**
     * Same role as stickerUiChannel for the Sticker/StickerSelectionUiState channel, which carries
     * the management dialogs' selection state.
     */
    private var stickerSelectionChannel: NotifierChannel<Unit>? = null

    /**
     * The init block reads this property, so it is resolved during construction. If the host has
     * no context at that moment, the cached value is null, and the category list then gets no
     * manager and no scroll toggling.
     */
    private val categoryLayoutManager by lazy {
        sectionBus.hostInstance.context?.let { ctx ->
            GalleryLinearLayoutManager(ctx)
        }
    }

    private var categoryListView: EditorLinearListView? = null
    private var categoryAdapter: StickerCategoryAdapter? = null
    private var viewPager: ViewPager2? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var viewPagerAdapter: StickerViewPagerAdapter? = null
    private var stickerView: StickerView? = null
    internal var recentManagementDialog: StickerRecentManagementDialog? = null
    internal var customManagementDialog: StickerCustomManagementDialog? = null

    /**
     * Runs after every layout pass of the category list. StickerVM/FindVisibleSize returns the
     * last visible position, which is compared with the last index. For example, with 6 categories
     * and position 5 visible, scrolling is disabled; with position 3 visible, it stays enabled.
     */
    internal val categoryLayoutListener: View.OnLayoutChangeListener by lazy {
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            // horizontal scrolling is only enabled while not all categories are visible
            val curLastVisible = categoryLayoutManager?.run {
                vBus.notifyOnce<Int>("StickerVM/FindVisibleSize", this)
            }
            val size = categoryAdapter?.currentList?.size
            categoryLayoutManager?.run {
                setScrollHorizontalEnabled(curLastVisible != size?.minus(1))
            }
        }
    }

    /**
     * Handed to the VM at the end of onCreate through StickerVM/SetStickerSaveListener, so the VM
     * can render the overlay and read its tags and dirty flag. Each method returns null while
     * stickerView is absent.
     */
    private val stickerSaveListener = object : OnStickerSaveListener {

        // Sizes the bitmap to the preview image rectangle, truncating fractions (for example,
        // 1080.7 x 720.2 gives 1080 x 720). It tags the bitmap with the app's managed color space
        // and then returns whatever stickerView.save produces. The result is null when there is no
        // GestureAnimator.
        override fun onSaveOverlayBitmap(): Bitmap? {
            val gestureAnimator: GestureAnimator? = vBus.get("PreviewVM/GestureAnimator")
            return gestureAnimator?.run {
                val bitmap = Bitmap.createBitmap(
                    imageRect.width().toInt(),
                    imageRect.height().toInt(),
                    Bitmap.Config.ARGB_8888
                )
                // The color space is set only when the context's application is a
                // GalleryApplication that provides the color management ability. Otherwise the
                // bitmap keeps its default color space.
                context?.let { ctx ->
                    val coerApp = ctx.applicationContext as? GalleryApplication
                    // The ability is held only inside use, which releases it after its color space
                    // has been read.
                    coerApp?.getAppAbility(IColorManagementAbility::class.java)?.use {
                        BitmapUtils.trySetBitmapColorSpace(bitmap, it.colorSpace, "onSaveOverlayBitmap ini colorSpace")
                    }
                }
                stickerView?.save(bitmap)
            }
        }

        override fun getAllTags(): List<String>? {
            return stickerView?.getAllTags()
        }

        override fun isDirty(): Boolean? {
            return stickerView?.isDirty
        }

    }

    /**
     * A pixel size read from a dimension resource on first use. It is passed to the StickerView
     * constructor and also serves as the input to StickerVM/CalculateRealSize when a sticker is
     * created.
     */
    private val defaultStickerSize: Float by lazy {
        sectionBus.hostInstance.resources.getDimensionPixelSize(
            R.dimen.pciture3d_editor_default_sticker_size
        ).toFloat()
    }

    /**
     * Handles StickerUiBean events on StickerVM/UiState. Ids not listed are only logged as
     * warnings, and that includes CLICK_STICKER_ITEM, which onItemClick posts.
     */
    private val stickerObserver: (StickerUiBean) -> Unit = { bean ->
        when (bean.id) {
            StickerUiEventId.INIT -> {
                // An INIT bean carries no data. The pager items, pager position and categories are
                // read from the state stored under StickerVM/UiState instead. If that state is
                // absent, nothing is restored.
                vBus.get<StickerUiBean>("StickerVM/UiState")?.let { state ->
                    // sticker view
                    val lastShowPosition = state.viewPagerCurrentPos
                    state.stickerItemList?.let {
                        // Builds new outer and inner lists, so the adapter works on its own lists
                        // while the StickerItem objects stay shared with the state.
                        viewPagerAdapter?.stickerItemList = it.map { items -> items.toMutableList() }.toMutableList()
                        // Any stored position other than -1 moves the pager to the stored
                        // position. The move is made without animation.
                        if (lastShowPosition != -1) {
                            viewPager?.setCurrentItem(lastShowPosition, false)
                        }
                        viewPagerAdapter?.notifyDataSetChanged()
                    }
                    // category list
                    state.stickerCategoryList?.let {
                        categoryAdapter?.submitList(it)
                    }
                }
            }
            // A sticker is created only when the bean brings a drawable. The VM first scales the
            // section's default size into the view's size, then the old focus is cleared and the
            // new drawable is created with focus.
            StickerUiEventId.CREATE_STICKER_FOCUS -> {
                val stickerDrawable = bean.stickerDrawable
                val stickerItem = bean.stickerItem
                if (stickerDrawable != null) {
                    stickerView?.apply {
                        val realSize: Float? = vBus.notifyOnce(
                            "StickerVM/CalculateRealSize",
                            this@StickerSection.defaultStickerSize
                        )
                        // On the left, defaultStickerSize is the StickerView property; the
                        // section's own value is reached through this@StickerSection. If the VM
                        // gives no reply, the size becomes 0f.
                        defaultStickerSize = realSize ?: 0f
                        val displayRect = vBus.get<DisplayRectWrapper>("PreviewVM/DisplayRectWrapper")?.displayRect

                        // remove focus and create new sticker and focus it
                        unselectFocusedStickerDrawable()
                        // The item id becomes the sticker's tag string, which getAllTags later
                        // reports. When the bean has no item, the tag is the text "null".
                        createAndFocusStickerDrawable(
                            stickerDrawable,
                            stickerItem?.id.toString(),
                            displayRect
                        )
                    }
                }
                // Runs even when no drawable came with the bean, so the request time is recorded
                // for any item that was sent.
                stickerItem?.let {
                    vBus.notifyOnce<Any>("StickerVM/UpdateStickerRequestTime", stickerItem)
                }
            }
            // Closes the custom dialog without the up-down window animation that user-initiated
            // dismissal uses.
            StickerUiEventId.EXIT_CUSTOM_STICKER_BIN -> {
                dismissCustomDialog(false)
            }
            // Passes each key and value of currentStickerMaps to the pager adapter. A bean without
            // a map changes nothing.
            StickerUiEventId.UPDATE_VIEWPAGER_CURRENT_POS -> {
                val stickerMap = bean.currentStickerMaps
                stickerMap?.let {
                    it.forEach {
                        viewPagerAdapter?.updateData(it.key, it.value)
                    }
                }
            }
            // The bus call is made in a coroutine on the UI dispatcher, tied to this section's
            // lifecycleScope, and not inside the observer call itself.
            StickerUiEventId.ENTER_ADD_STICKER -> {
                lifecycleScope.launch(Dispatchers.UI) {
                    vBus.notifyOnce<Unit>("StickerVM/ShowAddStickerSelectDialog")
                }
            }
            else -> {
                GLog.w(TAG, "[stickerObserver] do nothing. id: ${bean.id}")
            }
        }
    }

    /**
     * Pushes item lists into whichever management dialog has been created and then refreshes its
     * selection display. Every other id is ignored here, including the ids that this section's own
     * callbacks post.
     */
    private val stickerSelectionObserver: (StickerSelectionBean) -> Unit = { bean ->
        when (bean.id) {
            StickerSelectionBeanId.CUSTOM_STICKER_ITEMS -> {
                customManagementDialog?.apply {
                    notifyData(bean.customStickerItems)
                    onSelectChange()
                }
            }

            StickerSelectionBeanId.RECENT_STICKER_ITEMS -> {
                recentManagementDialog?.apply {
                    notifyData(bean.recentStickerItems)
                    onSelectChange()
                }
            }

            else -> {
                // ignore
            }
        }
    }

    /**
     * Redraws the overlay once the preview finishes a render, so the stickers are drawn against
     * the current frame.
     */
    private val previewRenderObserver: (state: PreviewRenderState) -> Unit = { renderState ->
        when (renderState) {
            is PreviewRenderState.RenderEnd -> {
                stickerView?.invalidate()
            }
            else -> {
                GLog.d(TAG, "[previewRenderObserver] $renderState")
            }
        }
    }

    /**
     * Down, up and long press are left unhandled. Scroll and scale-rotate are forwarded to
     * PreviewVM, and its Boolean reply is returned. When there is no reply, the gesture is treated
     * as handled.
     */
    private val stickerSimpleGestureListener = object : GestureRecognizerView.SimpleGestureListener {
        override fun onDown(downX: Float, downY: Float): Boolean {
            return false
        }

        override fun onUp(upX: Float, upY: Float): Boolean {
            return false
        }

        override fun onScroll(distanceX: Float, distanceY: Float): Boolean {
            return vBus.notifyOnce<Boolean>("PreviewVM/ReplyScrollDistance", ScrollDistance(distanceX, distanceY))
                ?: true
        }

        override fun onLongPress(event: MotionEvent?): Boolean {
            return false
        }

        // Begin, doing and end all use the same PreviewVM/ReplyScaleRotate action and differ only
        // in TouchType. Only the doing phase passes the detector; the other two send null.
        override fun scaleAndRotateBegin(pivotX: Float, pivotY: Float, scaleX: Float, scaleY: Float): Boolean =
            vBus.notifyOnce<Boolean>("PreviewVM/ReplyScaleRotate", ScaleAndRotateParam(
                TouchType.BEGIN, pivotX, pivotY, scaleX, scaleY, null
            )) ?: true

        override fun scaleAndRotate(
            pivotX: Float,
            pivotY: Float,
            scaleX: Float,
            scaleY: Float,
            detector: ScaleRotateDetector?
        ): Boolean = vBus.notifyOnce<Boolean>("PreviewVM/ReplyScaleRotate", ScaleAndRotateParam(
            TouchType.DOING, pivotX, pivotY, scaleX, scaleY, detector
        )) ?: true

        override fun scaleAndRotateEnd(pivotX: Float, pivotY: Float, scaleX: Float, scaleY: Float): Boolean =
            vBus.notifyOnce<Boolean>("PreviewVM/ReplyScaleRotate", ScaleAndRotateParam(
                TouchType.END, pivotX, pivotY, scaleX, scaleY, null
            )) ?: true

    }

    /**
     * Reading categoryLayoutManager here resolves the lazy value during construction. It is set to
     * horizontal before onCreate assigns it to the category list.
     */
    init {
        categoryLayoutManager?.orientation = RecyclerView.HORIZONTAL
    }

    /**
     * The order matters here. Views and adapters are built first, then the channels are
     * subscribed, then INIT is posted, so the observer has adapters to fill. The save listener is
     * registered last, once stickerView exists.
     */
    override fun onCreate() {
        super.onCreate()
        with(sectionBus.rootView) {
            // onDestroy resets this background to transparent.
            findViewById<View>(R.id.title_bar_container).setBackgroundResource(R.color.picture3d_editor_title_bar_background)
        }

        // category list
        categoryListView = sectionBus.rootView.findViewById(R.id.sticker_category_list)
        categoryListView?.apply {
            visibility = View.VISIBLE
            setItemChangeAnimationEnable(true)
            setOrientation(LinearLayoutManager.HORIZONTAL)
            // This adapter gets its own listener rather than the section. A category click jumps
            // the pager to that index without animation, and a null index is ignored.
            categoryAdapter = StickerCategoryAdapter(object : OnItemClickListener {
                override fun onItemClick(item: StickerItem?, type: String, index: Int?) {
                    index?.let { viewPager?.setCurrentItem(it, false) }
                }
            })
            layoutManager = categoryLayoutManager
            adapter = categoryAdapter
            // Removed again in onDestroy.
            addOnLayoutChangeListener(categoryLayoutListener)
        }

        // view pager
        val frameContainer = sectionBus.rootView.findViewById<ViewGroup>(R.id.photo_editor_ui_framework)
        // Inflated with attachToRoot false, so it gets layout params of the container's type but
        // is not yet attached; addExtraViewToBaseUIView adds it further down.
        viewPager = layoutInflater.inflate(
            R.layout.picture3d_editor_sticker_view_pager_container_layout,
            frameContainer,
            false
        ) as ViewPager2
        viewPager?.run {
            val params = layoutParams
            // The ABOVE rule is added only for RelativeLayout params. With any other params type,
            // the pager is not placed above the title bar.
            if (params is RelativeLayout.LayoutParams) {
                params.addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
            }
            // The adapter reports item clicks to this section and runs its work in the section's
            // lifecycleScope.
            viewPagerAdapter = sectionBus.hostInstance.context?.let {
                StickerViewPagerAdapter(it, this@StickerSection, this@StickerSection.lifecycleScope)
            } as StickerViewPagerAdapter
            adapter = viewPagerAdapter
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 每次选中时刷新状态
                    val needRefresh = vBus.notifyOnce<Boolean>(
                        "StickerVM/UpdateViewpagerState",
                        position
                    ) ?: false
                    // A false or missing reply leaves the pager's visibility as it was.
                    if (needRefresh) {
                        viewPager?.visibility = View.VISIBLE
                    }
                    categoryAdapter?.curClickPosition = position
                    // The whole strip is rebound, because both the previously highlighted item and
                    // the new one have to redraw.
                    categoryAdapter?.notifyDataSetChanged()
                    stickerUiChannel?.notify(StickerUiBean(StickerUiEventId.UPDATE_VIEWPAGER_CURRENT_POS, viewPagerCurrentPos = position))
                }
            }.also { callback ->
                registerOnPageChangeCallback(callback)
            }
            // The grid layout comes from the VM for the current window width, with a default
            // config when there is no reply. The recent dialog, the custom dialog and
            // onUiConfigChanged follow the same pattern.
            val recyclerViewConfig =
                vBus.notifyOnce<StickerRecyclerViewConfig>("StickerVM/UpdateRecycleViewConfig", windowWidth)
                    ?: StickerRecyclerViewConfig()
            viewPagerAdapter?.updateStickerRecyclerViewConfig(recyclerViewConfig)
            setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)
        }

        // sticker view
        sectionBus.hostInstance.context?.let {
            // Created only when the host has a context. Otherwise the error is logged, stickerView
            // stays null, and every later stickerView call, including the save listener's, does
            // nothing.
            stickerView = StickerView(it, null, defaultStickerSize).apply {
                // fit bg color
                isForceDarkAllowed = false
                setGestureAnimator(vBus.get("PreviewVM/GestureAnimator"))
                // set GL invalidate request
                setGLInvalidateRequest {
                    sectionBus.rootView.invalidate()
                }
                // set simpleGestureListener
                setSimpleGestureListener(stickerSimpleGestureListener)
                // The operation icon width is taken from the delete icon's intrinsic width.
                // calculateDefaultSize runs only after all three icons are set. Without a pack,
                // none of these steps run.
                val iconBitmapPack = vBus.notifyOnce<BitmapIconPack>("StickerVM/CreateBitmapIconPack")
                iconBitmapPack?.let { pack ->
                    setDelIcon(pack.delIconDrawable)
                    setRotateIcon(pack.rotateIconDrawable)
                    setStretchIcon(pack.stretchIconDrawable)
                    setOpIconWidth(pack.delIconDrawable.intrinsicWidth.toFloat())
                    calculateDefaultSize()
                }
            }
        } ?: GLog.e(TAG, "[initStickerView] can't init stickerView context from fragment is null")

        stickerView?.let {
            // Each view is added only if it was created above.
            addExtraViewToBaseUIView(it, sectionBus.rootView.findViewById(R.id.compare_button))
        }
        viewPager?.let {
            addExtraViewToBaseUIView(it, sectionBus.rootView)
        }

        // The channels must exist before INIT is posted, because notify is made on the channel
        // that subscribing returns.
        stickerUiChannel =
            vBus.subscribeDuplexT("StickerVM/UiState", stickerObserver)
        stickerSelectionChannel =
            vBus.subscribeDuplexT("Sticker/StickerSelectionUiState", stickerSelectionObserver)
        vBus.subscribeT("PreviewVM/PreviewRenderState", previewRenderObserver)
        stickerUiChannel?.notify(StickerUiBean(StickerUiEventId.INIT))
        // set sticker save listener
        vBus.notifyOnce<Unit>("StickerVM/SetStickerSaveListener", stickerSaveListener)
    }

    /**
     * Reverses onCreate: it unsubscribes the observers, detaches the listeners, removes the added
     * views and closes any open dialog.
     */
    override fun onDestroy() {
        sectionBus.rootView.findViewById<View>(R.id.title_bar_container)
            .setBackgroundResource(android.R.color.transparent)
        vBus.unsubscribeDuplexT("StickerVM/UiState", stickerUiChannel, stickerObserver)
        vBus.unsubscribeDuplexT("Sticker/StickerSelectionUiState", stickerSelectionChannel, stickerSelectionObserver)
        vBus.unsubscribe("PreviewVM/PreviewRenderState", previewRenderObserver)
        pageChangeCallback?.let { viewPager?.unregisterOnPageChangeCallback(it) }
        categoryListView?.removeOnLayoutChangeListener(categoryLayoutListener)
        // The sticker view is removed unless the VM replies false; a missing reply counts as
        // removal. The pager is always removed.
        if (vBus.notifyOnce<Boolean>("StickerVM/RemoveStickerView") != false) {
            stickerView?.let {
                removeExtraViewFromBaseUIView(it)
            }
        }
        viewPager?.let {
            removeExtraViewFromBaseUIView(it)
        }
        // The recent dialog is closed with its own dismiss, while the custom dialog goes through
        // dismissCustomDialog with the up-down animation. Each is closed only if it is showing.
        recentManagementDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        customManagementDialog?.run {
            if (isShowing) {
                dismissCustomDialog(true)
            }
        }

        stickerView?.removeSimpleGestureListener()
        categoryListView?.visibility = View.GONE
        super.onDestroy()
    }

    /**
     * Applies the up-down style when haveAnim is true and passes resource id 0 otherwise, then
     * dismisses. Nothing happens before the custom dialog has been created.
     */
    private fun dismissCustomDialog(haveAnim: Boolean) {
        val animResId = if (haveAnim) {
            R.style.picture3d_ActivityDialogAnimation_UpDown
        } else {
            0
        }
        customManagementDialog?.window?.setWindowAnimations(animResId)
        customManagementDialog?.dismiss()
    }

    /**
     * Read fresh on every access, so the config requests made after a window change use the new
     * width.
     */
    private val windowWidth: Int
        get() = sectionBus.hostInstance.currentAppUiConfig.windowWidth.current

    // sticker adapterClickItem
    override fun onItemClick(item: StickerItem?, type: String, index: Int?) {
        if (type == "category") {
            // category view
            return
        }
        if (type == "enter_add_sticker") {
            stickerUiChannel?.notify(StickerUiBean(StickerUiEventId.ENTER_ADD_STICKER))
        }
        item?.apply {
            if (id == 1) { // recycle bin
                sectionBus.hostInstance.context?.also {
                    // Both dialogs need an Activity context. With any other context, a warning is
                    // logged and nothing is shown.
                    if (it is Activity) {
                        // Each dialog is created once and then reused. Its grid config is
                        // refreshed for the current window width every time it is shown.
                        if (recentManagementDialog == null) {
                            recentManagementDialog = StickerRecentManagementDialog(it, this@StickerSection.lifecycleScope, this@StickerSection)
                        }
                        val recyclerViewConfig =
                            vBus.notifyOnce<StickerRecyclerViewConfig>("StickerVM/UpdateRecycleViewConfig", windowWidth)
                                ?: StickerRecyclerViewConfig()
                        recentManagementDialog?.updateStickerRecyclerViewConfig(recyclerViewConfig)
                        recentManagementDialog?.show()
                    } else {
                        GLog.w(TAG, "enterStickerRecycleBin can not show stickerRecycleDialog!")
                    }
                }
            } else if (name == "sticker-enter-custom") {
                sectionBus.hostInstance.context?.also {
                    if (it is Activity) {
                        if (customManagementDialog == null) {
                            customManagementDialog = StickerCustomManagementDialog(it, this@StickerSection.lifecycleScope, this@StickerSection, this@StickerSection)
                        }
                        val recyclerViewConfig =
                            vBus.notifyOnce<StickerRecyclerViewConfig>("StickerVM/UpdateRecycleViewConfig", windowWidth)
                                ?: StickerRecyclerViewConfig()
                        customManagementDialog?.updateStickerRecyclerViewConfig(recyclerViewConfig)
                        val animResourceId = R.style.picture3d_ActivityDialogAnimation_UpDown
                        customManagementDialog?.window?.setWindowAnimations(animResourceId)
                        customManagementDialog?.show()
                    } else {
                        GLog.w(TAG, "enterStickerRecycleBin can not show stickerCustomDialog!")
                    }
                }
            } else {
                // 如果已存在多个stickerDrawable
                val tooMuchStickers = stickerView?.drawableStack?.run {
                    size == 10 // 满足数量条件
                } ?: false
                if (tooMuchStickers) {
                    stickerUiChannel?.notify(
                        StickerUiBean(
                            StickerUiEventId.CLICK_STICKER_ITEM,
                        )
                    )
                } else {
                    stickerUiChannel?.notify(
                        StickerUiBean(
                            StickerUiEventId.CREATE_STICKER_FOCUS,
                            stickerItem = this
                        )
                    )
                }
            }
        }
    }

    /**
     * This and the following dialog callbacks share one pattern. They read the current selection
     * bean from the bus, or start from a default bean when none is stored. They then set the event
     * id and any payload field, and post the bean on the selection channel.
     */
    override fun enterEditMode() {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.CHANGE_SELECT_ITEM_VISIBLE
            stickerSelectionChannel?.notify(curState)
        }
    }

    /**
     * Hands the stored selection state to the callback unchanged, or null when none is stored.
     */
    override fun onSelectChange(callback: (StickerSelectionBean?) -> Unit) {
        callback(vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState"))
    }

    /**
     * Posts the recent dialog's select-all flag.
     */
    override fun enableRecentSelectAll(isSelectAll: Boolean) {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.CLICK_RECENT_SELECT_ALL
            isRecentSelectAll = isSelectAll
            stickerSelectionChannel?.notify(curState)
        }
    }

    /**
     * Posts the custom dialog's select-all flag.
     */
    override fun enableCustomSelectAll(isSelectAll: Boolean) {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.CLICK_CUSTOM_SELECT_ALL
            isCustomSelectAll = isSelectAll
            stickerSelectionChannel?.notify(curState)
        }
    }

    /**
     * Posts the index of the recent sticker that was tapped.
     */
    override fun clickRecentStickerSingle(index: Int) {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.CLICK_RECENT_STICKER_SINGLE
            recentStickerSingleIndex = index
            stickerSelectionChannel?.notify(curState)
        }
    }

    /**
     * Posts the index of the custom sticker that was tapped.
     */
    override fun clickCustomSickerSingle(index: Int) {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.CLICK_CUSTOM_STICKER_SINGLE
            customSickerSingleIndex = index
            stickerSelectionChannel?.notify(curState)
        }
    }

    /**
     * Gives the confirmation dialog the stored selection state, which may be null.
     */
    override fun showDeleteConfirmDialog(callback: (StickerSelectionBean?) -> Unit) {
        callback(vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState"))
    }

    /**
     * Posts a request to delete the recent stickers currently selected in the stored state.
     */
    override fun deleteRecentSelectSticker() {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.DELETE_RECENT_STICKERS
            stickerSelectionChannel?.notify(curState)
        }
    }

    /**
     * Posts a request to delete the custom stickers currently selected in the stored state.
     */
    override fun deleteCustomSelectSticker() {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.DELETE_CUSTOM_STICKERS
            stickerSelectionChannel?.notify(curState)
        }
    }

    /**
     * Posts a request to clear the custom dialog's selection.
     */
    override fun clearCustomState() {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.CLEAR_CUSTOM_SELECT_STATE
            stickerSelectionChannel?.notify(curState)
        }
    }

    /**
     * Posts a request to clear the recent dialog's selection.
     */
    override fun clearRecentState() {
        val curState = vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState") ?: StickerSelectionBean()
        with(curState) {
            id = StickerSelectionBeanId.CLEAR_RECENT_SELECT_STATE
            stickerSelectionChannel?.notify(curState)
        }
    }

    /*
     * 主动初始化数据
     */
    override fun initRecentData() {
        // Unlike the callbacks above, this posts a fresh bean carrying only its id, not the stored
        // state. stickerSelectionObserver loads beans with this id into the recent dialog.
        val curState = StickerSelectionBean(id = StickerSelectionBeanId.RECENT_STICKER_ITEMS)
        stickerSelectionChannel?.notify(curState)
    }

    override fun initCustomData() {
        // Posts a fresh bean with the custom-items id; stickerSelectionObserver loads beans with
        // this id into the custom dialog.
        val curState = StickerSelectionBean(id = StickerSelectionBeanId.CUSTOM_STICKER_ITEMS)
        stickerSelectionChannel?.notify(curState)
    }

    /**
     * Does nothing unless the app UI config reports a change. In that case the pager height is
     * switched between the portrait and landscape dimensions, and the pager and dialogs get a grid
     * config for the new window width.
     */
    override fun onUiConfigChanged(baseActivity: BaseActivity, selfOrientation: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, selfOrientation, config)
        config.run {
            if (!appUiConfig.isChanged()) {
                return
            }
            val appUiConfig = this@run.appUiConfig
            val layoutParams = viewPager?.layoutParams
            var stickerContainerBarHeight = sectionBus.hostInstance.resources.getDimensionPixelOffset(
                R.dimen.picture3d_sticker_container_bar_height
            )
            if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
                stickerContainerBarHeight = sectionBus.hostInstance.resources.getDimensionPixelOffset(
                    R.dimen.picture3d_sticker_bottom_container_bar_height_landscape
                )
            }
            // The params are reassigned only when the height really differs, which avoids a
            // needless layout request.
            if (layoutParams?.height != stickerContainerBarHeight) {
                layoutParams?.height = stickerContainerBarHeight
                viewPager?.layoutParams = layoutParams
            }
            val recyclerViewConfig =
                vBus.notifyOnce<StickerRecyclerViewConfig>(
                    "StickerVM/UpdateRecycleViewConfig",
                    this@StickerSection.windowWidth
                ) ?: StickerRecyclerViewConfig()
            // The whole pager is rebound so its pages pick up the new grid config.
            viewPagerAdapter?.run {
                updateStickerRecyclerViewConfig(recyclerViewConfig)
                notifyDataSetChanged()
            }
            // update the management dialogs after layout
            post {
                recentManagementDialog?.updateStickerRecyclerViewConfig(recyclerViewConfig)
                customManagementDialog?.updateStickerRecyclerViewConfig(recyclerViewConfig)
            }
        }
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    override fun getContainerViewWidthResourceId(): Int {
        return R.dimen.picture3d_gl_action_bar_menu_items_default_top_margin
    }

    /**
     * Uses the same dimension as the portrait pager height set in onUiConfigChanged.
     */
    override fun getContainerViewHeightResourceId(): Int {
        return R.dimen.picture3d_sticker_container_bar_height
    }

    /**
     * Gives the title setter the stored selection state, which may be null.
     */
    override fun setEditModeTitle(callback: (StickerSelectionBean?) -> Unit) {
        callback(vBus.get<StickerSelectionBean>("Sticker/StickerSelectionUiState"))
    }
}
