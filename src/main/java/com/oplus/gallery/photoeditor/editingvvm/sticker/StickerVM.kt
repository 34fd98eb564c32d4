/*
 * Runs the sticker panel of the photo editor as a sub-VM that talks over vmBus. onCreate registers
 * two duplex channels (UI state and selection) plus a set of request repliers, and onDestroy
 * unregisters the same keys. The confirm replier exists only between onResume and onPause. Sticker
 * lists are held in memory: recentStickers and customStickers, plus deleteStickerItem and
 * enterStickerItem, which the init coroutine sets. Each UI or selection event replaces one list
 * with a rebuilt one and publishes it, and page contents go out through publishViewPagerItems.
 * Loading, persistence and deletion are handed to coroutines on IO or CPU dispatchers, and some
 * are awaited with runBlocking so data is ready before it is published.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import com.oplus.aiunit.vision.CreateStickerFocusCoroutine
import com.oplus.aiunit.vision.DeleteStickerFilesAction
import com.oplus.aiunit.vision.EmptyStackConfirmLog
import com.oplus.aiunit.vision.LoadAllStickerItemsCoroutine
import com.oplus.aiunit.vision.LoadStickerUiStateLambda
import com.oplus.aiunit.vision.RecentStickerCategoryLoader
import com.oplus.aiunit.vision.ResetBatchStickerTimeCoroutine
import com.oplus.aiunit.vision.StickerSaveResultHandler
import com.oplus.aiunit.vision.StickerListReverseCoroutine
import com.oplus.aiunit.vision.StickerOverlayUploadAction
import com.oplus.aiunit.vision.StickerRequestTimeUpdater
import com.oplus.aiunit.vision.StickerSelectionCoroutine
import com.oplus.aiunit.vision.StickerTextureDeleter
import com.oplus.aiunit.vision.TrackStickerInfoCoroutine
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerDatabase
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerRepository
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.OnStickerSaveListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerRecyclerViewConfig
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.math.min

/**
 * The init block starts loading in the background, so repliers can be called while
 * deleteStickerItem, enterStickerItem and recentStickers are still null.
 */
class StickerVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * Created in onCreate and released in onDestroy. bitmapIconPackReplier hands out this same
     * instance, and realSizeReplier reads the width of its delete icon.
     */
    var iconPack: BitmapIconPack? = null
    /**
     * Null until assigned. Selection handlers replace the whole list instead of editing it, so a
     * list object that was already published is not modified.
     */
    var customStickers: List<StickerItem>? = null
    /**
     * Filled by the init coroutine. The recent page shows at most its first 14 entries, placed
     * after deleteStickerItem.
     */
    var recentStickers: List<StickerItem>? = null
    /**
     * Stays null until the init coroutine finishes, and publishViewPagerItems simply omits it
     * while it is null.
     */
    var deleteStickerItem: StickerItem? = null
    /**
     * Built in memory rather than read from the repository, and placed first on the custom page
     * when present.
     */
    var enterStickerItem: StickerItem? = null
    /**
     * Null until onCreate registers the channels, and stays null if vmBus is null. Every publish
     * uses ?., so events sent in that state are skipped.
     */
    internal var uiPublisher: PublisherChannel<StickerUiBean>? = null
    internal var selectionPublisher: PublisherChannel<StickerSelectionBean>? = null
    /**
     * One-shot latches read and set by viewPagerStateReplier and removeStickerViewReplier. No code
     * shown here clears them.
     */
    var viewPagerUpdated: Boolean = false
    var stickerViewRemoved: Boolean = false
    var lastIndex: Int = 0
    /**
     * Supplied through saveListenerReplier and cleared in onDestroy. confirmReplier reads isDirty
     * from it to decide whether anything must be saved.
     */
    internal var saveListener: OnStickerSaveListener? = null
    /**
     * Built from the item and category DAOs of StickerDatabase.getDatabase(app). The init loads
     * and the category page query go through it.
     */
    var repository: StickerRepository = StickerRepository(
        StickerDatabase.getDatabase(app).stickerItemDao(),
        StickerDatabase.getDatabase(app).stickerCategoryDao()
    )

    /**
     * A single instance shared by every caller, because recyclerConfigReplier overwrites its
     * fields on each request.
     */
    private val recyclerViewConfig = StickerRecyclerViewConfig()

    /**
     * Page 0 is the recent page and page 1 the custom page. publishViewPagerItems treats any other
     * pager number as a category id for the database.
     */
    private val recentPagerPos = Position(0)

    internal val customPagerPos = Position(1)

    /**
     * Updated by every publishViewPagerItems call to the page just requested.
     */
    private var currentPagerPos = Position(0)

    init {
        // Runs asynchronously on Dispatchers.CPU, so the constructor returns before these fields
        // are set.
        launch(Dispatchers.CPU) {
            deleteStickerItem = repository.getDeleteStickerItem()
            enterStickerItem = StickerItem().apply {
                name = "sticker-enter-custom"
                position = 0
                stickerCategoryId = "custom"
                thumbnailPath = "ic_sticker_enter_custom"
                buildIn = 2
            }
            recentStickers = repository.getRecentStickerCategory()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Each key registered here is unregistered in onDestroy with the same replier object, so
        // adding a channel means editing both lists.
        uiPublisher = vmBus?.registerDuplex("StickerVM/UiState", stickerUiReplier)
        selectionPublisher = vmBus?.registerDuplex("Sticker/StickerSelectionUiState", selectionReplier)
        vmBus?.register("StickerVM/UpdateStickerRequestTime", requestTimeReplier)
        vmBus?.register("StickerVM/OnSelectionFinished", selectionFinishedReplier)
        vmBus?.register("StickerVM/UpdateRecycleViewConfig", recyclerConfigReplier)
        vmBus?.register("StickerVM/CreateBitmapIconPack", bitmapIconPackReplier)
        vmBus?.register("StickerVM/CalculateRealSize", realSizeReplier)
        vmBus?.register("StickerVM/UpdateViewpagerState", viewPagerStateReplier)
        vmBus?.register("StickerVM/RemoveStickerView", removeStickerViewReplier)
        vmBus?.register("StickerVM/SetStickerSaveListener", saveListenerReplier)
        vmBus?.register("StickerVM/FindVisibleSize", visibleSizeReplier)
        // This VM answers a PreviewVM key. previewSizeReplier trims the bottom of the given rect
        // in landscape.
        vmBus?.register("PreviewVM/ChangePreviewSize", previewSizeReplier)
        iconPack = BitmapIconPack(app.applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the VM no longer holds the listener after destroy.
        saveListener = null
        vmBus?.unregisterDuplexT("StickerVM/UiState", stickerUiReplier, uiPublisher)
        vmBus?.unregisterDuplexT("Sticker/StickerSelectionUiState", selectionReplier, selectionPublisher)
        vmBus?.unregister("StickerVM/UpdateStickerRequestTime", requestTimeReplier)
        vmBus?.unregister("StickerVM/OnSelectionFinished", selectionFinishedReplier)
        vmBus?.unregister("StickerVM/UpdateRecycleViewConfig", recyclerConfigReplier)
        vmBus?.unregister("StickerVM/CreateBitmapIconPack", bitmapIconPackReplier)
        vmBus?.unregister("StickerVM/CalculateRealSize", realSizeReplier)
        vmBus?.unregister("StickerVM/UpdateViewpagerState", viewPagerStateReplier)
        vmBus?.unregister("StickerVM/RemoveStickerView", removeStickerViewReplier)
        vmBus?.unregister("StickerVM/SetStickerSaveListener", saveListenerReplier)
        vmBus?.unregister("StickerVM/FindVisibleSize", visibleSizeReplier)
        vmBus?.unregister("PreviewVM/ChangePreviewSize", previewSizeReplier)
        // Releases the same pack that bitmapIconPackReplier handed out to callers.
        iconPack?.release()
    }

    override fun onPause() {
        super.onPause()
        // Confirm is answered only while the page is resumed, so a paused sticker page does not
        // handle OperatingAction/Confirm.
        vmBus?.unregister("OperatingAction/Confirm", confirmReplier)
    }

    override fun onResume() {
        super.onResume()
        vmBus?.register("OperatingAction/Confirm", confirmReplier)
    }

    /**
     * Builds a one-entry map from the requested pager number to that page's items and publishes it
     * as UPDATE_VIEWPAGER_CURRENT_POS. On the recent page, deleteStickerItem comes first and then
     * up to 14 recentStickers, so 20 recents give 15 items. On the custom page, enterStickerItem
     * comes first and then all customStickers.
     */
    fun publishViewPagerItems(bean: StickerUiBean) {
        // Same value as RECENT_STICKER_COUNT, but this local is the one that caps the recent page.
        val recentPageCount = 14
        val positionToStickerListMap = run {
            // Stored before matching, so currentPagerPos reflects the request in every branch,
            // including the database one.
            currentPagerPos = Position(bean.viewPagerCurrentPos)
            when (currentPagerPos) {
                recentPagerPos -> {
                    val tempList = arrayListOf<StickerItem>()
                    deleteStickerItem?.run {
                        tempList.add(this)
                    }
                    recentStickers?.run {
                        tempList.addAll(take(recentPageCount))
                    }
                    mapOf(recentPagerPos.number to tempList)
                }
                customPagerPos -> {
                    val tempList = arrayListOf<StickerItem>()
                    enterStickerItem?.run {
                        tempList.add(this)
                    }
                    customStickers?.run {
                        tempList.addAll(this)
                    }
                    mapOf(customPagerPos.number to tempList)
                }
                else -> {
                    // runBlocking holds the calling thread until the query returns, so the
                    // published map contains the loaded list rather than a pending result.
                    runBlocking(Dispatchers.IO) {
                        // The pager number itself is passed as the category id.
                        val stickersCategory = repository.getStickerItemByCategoryId(currentPagerPos.number)
                        mapOf(currentPagerPos.number to stickersCategory.stickerList)
                    }
                }
            }
        }
        uiPublisher?.publish(
            StickerUiBean(
                StickerUiEventId.UPDATE_VIEWPAGER_CURRENT_POS,
                currentStickerMaps = positionToStickerListMap
            )
        )
    }

    /**
     * Returns a new mutable list with the same elements and leaves the input untouched. An empty
     * input gives an empty list.
     */
    fun <T> checkCategorySupportList(list: List<T>): MutableList<T> {
        return list.toMutableList()
    }

    /**
     * The numeric action code and the built request (file path and rotation) go to
     * MenuOperationManager. The outcome is delivered to a StickerSaveResultHandler that holds this
     * VM.
     */
    fun doSaveToStickerAction(originFilePath: String, bitmapRotate: Int) {
        MenuOperationManager.doAction(
            46,
            MenuActionGetter.getSaveToSticker().builder
                .setOriginFilePath(originFilePath)
                .setBitmapRotate(bitmapRotate)
                .build(),
            StickerSaveResultHandler(this)
        )
    }

    fun getAllStickerCategory() = repository.getAllStickerCategory()

    /**
     * withContext suspends until LoadAllStickerItemsCoroutine finishes on Dispatchers.IO, so the
     * list it fills is complete when returned. If the block adds nothing, the result is empty.
     */
    suspend fun getAllStickerItemsByCategory(): List<List<StickerItem>> {
        val allStickerItems = ArrayList<List<StickerItem>>()
        withContext(Dispatchers.IO, LoadAllStickerItemsCoroutine(allStickerItems, this))
        return allStickerItems
    }

    private val previewSizeReplier: ReplierChannel<Rect?> = object : ReplierChannel<Rect?>
    {
        override fun onReply(vararg args: Any): Rect? {
            // Expects a Boolean landscape flag and then a Rect. With fewer than two arguments the
            // reply is null.
            if (args.size < 2) {
                return null
            }
            val isLandscape = args[0] as Boolean
            val bottomRect = args[1] as Rect
            if (isLandscape) {
                // Changes the caller's Rect in place, so the sender sees the trimmed bottom too.
                // Portrait rects come back unchanged.
                bottomRect.bottom -= app.resources.getDimensionPixelOffset(R.dimen.picture3d_sticker_bottom_container_bar_height_landscape)
            }
            GLog.d(TAG, 3) { "[previewSizeRep] size: $bottomRect" }
            return bottomRect
        }
    }

    /**
     * One-shot: after the first editor result it queues StickerTextureDeleter on GL idle and
     * unsubscribes itself. Later results are ignored until confirmReplier subscribes it again.
     */
    private val editorResultListener: (EditorResultState) -> Unit = {
        GLog.i(TAG, "[onEditorResultStateChanged] result: $it")
        editingVM.submitOnGLIdle(StickerTextureDeleter(this))
        vmBus?.unsubscribe("Pipeline/EditorResultState", editorResultListener)
    }

    /**
     * On confirm, a listener reporting no changes exits at once. Otherwise the overlay bitmap is
     * fetched and, if usable, uploaded on GL idle before the page exits.
     */
    private val confirmReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            // Treats a recycled bitmap like null, so a recycled bitmap is never passed on for
            // upload.
            fun Bitmap?.safe(): Bitmap? = takeIf { it != null && !it.isRecycled }
            val onExit = arg
            // Only an explicit isDirty of false takes this branch. A null saveListener gives null
            // == false, falls to the else branch, gets a null bitmap and still exits with false.
            if (saveListener?.isDirty == false) {
                GLog.d(TAG, 3, EmptyStackConfirmLog)
                onExit.onExitPage(false)
            } else {
                val bitmap = saveListener?.onSaveOverlayBitmap().safe()
                // Launched on every confirm that reaches this branch, whether or not a bitmap is
                // available.
                launch(Dispatchers.IO, block = TrackStickerInfoCoroutine(this@StickerVM, null))
                if (bitmap != null) {
                    // Subscribed before the upload is queued so the resulting EditorResultState is
                    // not missed. onExit goes to the upload action instead of being called here.
                    vmBus?.subscribeT("Pipeline/EditorResultState", editorResultListener)
                    editingVM.submitOnGLIdle(
                        StickerOverlayUploadAction(this@StickerVM, bitmap, onExit)
                    )
                } else {
                    onExit.onExitPage(false)
                }
            }
        }
    }

    private val bitmapIconPackReplier = object : EmptyArgReplierChannel<BitmapIconPack?>() {
        override fun onEmptyReply(): BitmapIconPack? {
            return iconPack
        }
    }

    /**
     * Caps a requested size against the smaller side of the final drawing bounds. With bounds of
     * 800x600, an arg of 700 exceeds 600 and becomes 600 minus the delete icon's intrinsic width,
     * e.g. 552 for a 48 px icon. An arg of 500 is returned as is.
     */
    private val realSizeReplier = object : SingleArgReplierChannel<Float, Float>() {

        override fun onSingleReply(arg: Float): Float {
            val animator = vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator")
            val bitmapOutBound = animator?.getFinalDrawingOutBound()
            // A missing animator or missing bounds falls back to (0, 0), and the next check then
            // returns arg unchanged after logging an error.
            val bitmapWidthHeightPair = animator?.let {
                bitmapOutBound?.let {
                    Pair(bitmapOutBound.width(), bitmapOutBound.height())
                }
            } ?: Pair(0, 0)
            val finalScale: Float = if (bitmapWidthHeightPair.first == 0 || bitmapWidthHeightPair.second == 0) {
                GLog.e("StickerSection", "[calculateRealSize] bitmapWidthHeightPair size is wrong.")
                arg
            } else {
                val bitmapOutboundWidth = bitmapWidthHeightPair.first.toFloat()
                val bitmapOutboundHeight = bitmapWidthHeightPair.second.toFloat()
                val minBitmapOutbound = min(bitmapOutboundWidth, bitmapOutboundHeight)
                if (arg > minBitmapOutbound) {
                    // Without an icon pack or delete icon, the oversized arg is returned
                    // unchanged.
                    iconPack?.delIconDrawable?.let { minBitmapOutbound - it.intrinsicWidth } ?: arg
                } else {
                    arg
                }
            }
            return finalScale
        }
    }

    /**
     * Answers true once, for the first non-zero arg. Calls with 0, 2, 3 return false, true, false,
     * because viewPagerUpdated stays set afterwards.
     */
    private val viewPagerStateReplier = object : SingleArgReplierChannel<Int, Boolean>() {
        override fun onSingleReply(arg: Int): Boolean {
            return if(arg == 0 || viewPagerUpdated) {
                false
            } else {
                viewPagerUpdated = true
                true
            }
        }
    }

    /**
     * Answers true on the first call only and false after that, using stickerViewRemoved as the
     * latch.
     */
    private val removeStickerViewReplier = object : EmptyArgReplierChannel<Boolean>() {
        override fun onEmptyReply(): Boolean {
            return if(stickerViewRemoved) {
                false
            } else {
                stickerViewRemoved = true
                true
            }
        }
    }

    private val saveListenerReplier = object : SingleArgReplierChannel<OnStickerSaveListener, Unit>() {
        // Replaces any earlier listener, so the last one set is the one confirmReplier uses.
        override fun onSingleReply(arg: OnStickerSaveListener) {
            GLog.d(TAG, "[setStickerSaveListenerRep] set sticker save listener")
            saveListener = arg
        }
    }

    /**
     * Holds no state of its own, so one instance serves every FindVisibleSize request.
     */
    private val visibleSizeReplier = VisibleSizeReplier()

    /**
     * Dispatches UI events by id. Unknown ids only log a warning.
     */
    private val stickerUiReplier = object : SingleArgReplierChannel<StickerUiBean, Unit>() {
        override fun onSingleReply(arg: StickerUiBean) {
            when(arg.id) {
                StickerUiEventId.INIT -> {
                    // Wrapped in launch, so the reply returns before this work runs.
                    launch { LoadStickerUiStateLambda(this@StickerVM) }
                }
                StickerUiEventId.ENTER_ADD_STICKER -> {
                    // With 300 custom stickers the limit toast is shown. With 299, the current UI
                    // state is republished as ENTER_ADD_STICKER.
                    val maxCustomCount = 300
                    if (maxCustomCount <= customStickers!!.size) {
                        vmBus?.notifyOnce(
                            "NotificationVM/NotificationAction",
                            NotificationAction.ToastAction(R.string.picture_editor_sticker_total_num_upper_limit_remind))
                    } else {
                        // Sets the id on the bean currently held for this key, or on a fresh bean
                        // when none is held, and then publishes it.
                        val bean = vmBus?.get<StickerUiBean>("StickerVM/UiState") ?: StickerUiBean()
                        bean.id = StickerUiEventId.ENTER_ADD_STICKER
                        uiPublisher?.publish(bean)
                    }
                }
                StickerUiEventId.UPDATE_VIEWPAGER_CURRENT_POS -> {
                    publishViewPagerItems(arg)
                }
                StickerUiEventId.CLICK_STICKER_ITEM -> {
                    // Only shows the add-limit toast, with no state change here.
                    vmBus?.notifyOnce(
                        "NotificationVM/NotificationAction",
                        NotificationAction.ToastAction(R.string.picture_editor_add_sticker_num_upper_limit_remind))
                }
                StickerUiEventId.CREATE_STICKER_FOCUS -> {
                    // arg.stickerItem is handed over as is, and the work runs on Dispatchers.CPU.
                    launch(Dispatchers.CPU, block = CreateStickerFocusCoroutine(arg.stickerItem, this@StickerVM, null))
                }
                else -> {
                    GLog.w(TAG, "[stickerRep] do nothing. id: ${arg.id}")
                }
            }
        }
    }

    /**
     * Writes a request time only for items whose requestTime is null or 0. Items that already have
     * a time cause no IO.
     */
    private val requestTimeReplier = object : SingleArgReplierChannel<StickerItem, Unit>() {
        override fun onSingleReply(arg: StickerItem) {
            val lastRequestTime = arg.requestTime
            if (lastRequestTime == null || lastRequestTime == 0L) {
                launch(Dispatchers.IO) { StickerRequestTimeUpdater(arg, this@StickerVM).update() }
            }
        }
    }

    /**
     * Only RESULT_OK republishes the UI state as EXIT_CUSTOM_STICKER_BIN. Only result_type 0 then
     * starts StickerSelectionCoroutine on IO.
     */
    private val selectionFinishedReplier = object : SingleArgReplierChannel<Bundle, Unit>() {
        override fun onSingleReply(arg: Bundle) {
            val resultBundle: Bundle? = arg
            if (resultBundle == null) {
                GLog.w(TAG, "onSelectionFinished: resultBundle is null")
            } else {
                if (resultBundle.getInt("result_code") == Activity.RESULT_OK) {
                    val bean = vmBus?.get<StickerUiBean>("StickerVM/UiState") ?: StickerUiBean()
                    bean.id = StickerUiEventId.EXIT_CUSTOM_STICKER_BIN
                    uiPublisher?.publish(bean)
                    if (resultBundle.getInt("result_type") == 0) {
                        // The coroutine object is invoked with () and receives the whole result
                        // bundle.
                        launch(Dispatchers.IO) { StickerSelectionCoroutine(resultBundle, this@StickerVM)() }
                    }
                } else {
                    GLog.w(TAG, "onSelectionFinished: result code is not ok")
                }
            }
        }
    }

    /**
     * Fills the shared config from resources plus the given screen width, so every caller gets the
     * same object as set by the latest request.
     */
    private val recyclerConfigReplier = object : SingleArgReplierChannel<Int, StickerRecyclerViewConfig>() {
        override fun onSingleReply(arg: Int): StickerRecyclerViewConfig {
            recyclerViewConfig.stickerGridViewItemGap =
                app.resources.getDimensionPixelSize(R.dimen.picture3d_sticker_grid_view_spacing)
            recyclerViewConfig.stickerGridViewMinItemWidth =
                app.resources.getDimensionPixelSize(R.dimen.picture_sticker_grid_min_item_width)
            recyclerViewConfig.stickerGridViewMaxItemWidth =
                app.resources.getDimensionPixelSize(R.dimen.picture_sticker_grid_max_item_width)
            recyclerViewConfig.stickerGridViewDesignColumn =
                app.resources.getInteger(R.integer.picture_sticker_design_column)
            recyclerViewConfig.screenWidth = arg
            return recyclerViewConfig
        }
    }

    /**
     * Each selection event rebuilds the recent or custom list, stores it in the field, and
     * publishes that same list.
     */
    private val selectionReplier = object : SingleArgReplierChannel<StickerSelectionBean, Unit>() {
        override fun onSingleReply(arg: StickerSelectionBean) {
            when(arg.id) {
                StickerSelectionBeanId.RECENT_STICKER_ITEMS -> {
                    // 等待加载完成后再发布数据，故使用runBlocking阻塞线程
                    runBlocking(Dispatchers.IO, RecentStickerCategoryLoader(this@StickerVM, null))
                    // Publishes whatever recentStickers holds after the loader returns.
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.RECENT_STICKER_ITEMS, recentStickerItems = recentStickers))
                }
                StickerSelectionBeanId.CUSTOM_STICKER_ITEMS -> {
                    // Blocks like the recent branch, so customStickers is read after
                    // StickerListReverseCoroutine has run.
                    runBlocking(Dispatchers.IO, StickerListReverseCoroutine(this@StickerVM))
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.CUSTOM_STICKER_ITEMS, customStickerItems = customStickers))
                }
                StickerSelectionBeanId.DELETE_RECENT_STICKERS -> {
                    // Example: recent ids 5, 7, 9 with 7 selected launch a reset for [7] and leave
                    // [5, 9] in memory at once, without waiting for the IO job.
                    val deletedRecentStickersId = recentStickers?.filter { it.isSelected }?.map { it.id }
                    if (!deletedRecentStickersId.isNullOrEmpty()) {
                        launch(Dispatchers.IO, block = ResetBatchStickerTimeCoroutine(this@StickerVM, deletedRecentStickersId))
                    }
                    recentStickers = recentStickers?.filter { !it.isSelected }
                    // Republishes page 0 so the recent pager drops the removed items as well.
                    publishViewPagerItems(StickerUiBean(
                        viewPagerCurrentPos = 0
                    ))
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.RECENT_STICKER_ITEMS, recentStickerItems = recentStickers
                        ))
                }
                StickerSelectionBeanId.CLICK_RECENT_SELECT_ALL -> {
                    // Every item gets isSelected equal to arg.isRecentSelectAll, so this one event
                    // both selects all and clears all.
                    recentStickers = arrayListOf<StickerItem>().apply {
                        recentStickers?.forEach { item ->
                            add(item.copy().also { it.isSelected = arg.isRecentSelectAll })
                        }
                    }
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.RECENT_STICKER_ITEMS, recentStickerItems = recentStickers)
                    )
                }
                // Stores and publishes a cleared copy, so recentStickers drops its selection
                // flags.
                StickerSelectionBeanId.CLEAR_RECENT_SELECT_STATE -> {
                    recentStickers = arrayListOf<StickerItem>().apply {
                        recentStickers?.forEach { item ->
                            add(item.copy().also { it.isSelected = false })
                        }
                    }
                    selectionPublisher?.publish(
                        StickerSelectionBean(
                            StickerSelectionBeanId.RECENT_STICKER_ITEMS,
                            recentStickerItems = recentStickers
                        )
                    )
                }
                StickerSelectionBeanId.CLICK_RECENT_STICKER_SINGLE -> {
                    recentStickers = arrayListOf<StickerItem>().apply {
                        recentStickers?.forEach { item ->
                            add(item.copy().also { tmpItem ->
                                if(tmpItem.id == arg.recentStickerSingleIndex) {
                                    tmpItem.isSelected = !tmpItem.isSelected
                                }
                            })
                        }
                    }
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.RECENT_STICKER_ITEMS, recentStickerItems = recentStickers)
                    )
                }
                StickerSelectionBeanId.CLICK_CUSTOM_SELECT_ALL -> {
                    customStickers = arrayListOf<StickerItem>().apply {
                        customStickers?.forEach { item ->
                            add(item.copy().also { it.isSelected = arg.isCustomSelectAll })
                        }
                    }
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.CUSTOM_STICKER_ITEMS, customStickerItems = customStickers)
                    )
                }
                StickerSelectionBeanId.CHANGE_SELECT_ITEM_VISIBLE -> {
                    // Flips selectViewVisible on every item, so two such events restore the
                    // starting state.
                    customStickers = arrayListOf<StickerItem>().apply {
                        customStickers?.forEach { item ->
                            add(item.copy().also { it.selectViewVisible = !it.selectViewVisible })
                        }
                    }
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.CUSTOM_STICKER_ITEMS, customStickerItems = customStickers)
                    )
                }
                StickerSelectionBeanId.DELETE_CUSTOM_STICKERS -> {
                    val deletedCustomStickersId = customStickers?.filter { it.isSelected }?.map { it.id }
                    // Paths are built as filesDir/filePath. Ids and paths come from the same
                    // selected items in the same order.
                    val deletedCustomStickersPath = customStickers?.filter { it.isSelected}?.map {
                        app.filesDir.path + "/" + it.filePath
                    }
                    if (!deletedCustomStickersId.isNullOrEmpty()) {
                        // Counted before the list is filtered, so the total passed includes the
                        // stickers being deleted.
                        StickerTrackHelper.trackDeleteStickerCount(customStickers?.size?:0, deletedCustomStickersId.size)
                        launch(
                            Dispatchers.IO,
                            block = DeleteStickerFilesAction(deletedCustomStickersPath.orEmpty(), this@StickerVM, deletedCustomStickersId.toMutableList())
                        )
                    }
                    customStickers = customStickers?.filter { !it.isSelected }
                    // Drops recent entries whose id was deleted. When customStickers is null, the
                    // id list is null and every recent item is kept.
                    recentStickers = recentStickers?.filter {
                        deletedCustomStickersId?.contains(it.id)?.not() ?: true
                    }
                    // Republishes page 1 so the custom pager reflects the removal.
                    publishViewPagerItems(StickerUiBean(
                        viewPagerCurrentPos = 1
                    ))
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.CUSTOM_STICKER_ITEMS, customStickerItems = customStickers)
                    )
                }
                StickerSelectionBeanId.CLEAR_CUSTOM_SELECT_STATE -> {
                    // Clears isSelected but flips selectViewVisible rather than resetting it, the
                    // same flip as CHANGE_SELECT_ITEM_VISIBLE.
                    customStickers = arrayListOf<StickerItem>().apply {
                        customStickers?.forEach { item ->
                            add(item.copy().also { it.isSelected = false ; it.selectViewVisible = !it.selectViewVisible })
                        }
                    }
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.CUSTOM_STICKER_ITEMS, customStickerItems = customStickers)
                    )
                }
                StickerSelectionBeanId.CLICK_CUSTOM_STICKER_SINGLE -> {
                    customStickers = arrayListOf<StickerItem>().apply {
                        customStickers?.forEach { item ->
                            add(item.copy().also { tmpItem ->
                                if(tmpItem.id == arg.customSickerSingleIndex) {
                                    tmpItem.isSelected = !tmpItem.isSelected
                                }
                            })
                        }
                    }
                    selectionPublisher?.publish(StickerSelectionBean(
                        StickerSelectionBeanId.CUSTOM_STICKER_ITEMS, customStickerItems = customStickers)
                    )
                }
                else -> {
                    GLog.w(TAG, "[selectionStickerRep] do nothing. id: ${arg.id}")
                }
            }
        }
    }

    companion object {
        /**
         * Tag for every GLog call in this class except the one in realSizeReplier, which logs
         * under "StickerSection".
         */
        const val TAG = "StickerVM"

        // 删除sticker的id
        const val DELETE_STICKER_ID = 1

        //可以添加的sticker数量上限
        const val USE_STICKER_QUANTITY_LIMIT = 10

        //进入添加自定义贴纸页面
        const val TYPE_ENTER_ADD_STICKER = "enter_add_sticker"

        const val KEY_STICKER_OPERATION = "saveAsStickerOperation.requestKey"

        const val TYPE_STICKER = "sticker"

        const val TYPE_CATEGORY = "category"

        //RecentStickerViewPager 显示前14个 recentSticker
        const val RECENT_STICKER_COUNT = 14
    }

}
