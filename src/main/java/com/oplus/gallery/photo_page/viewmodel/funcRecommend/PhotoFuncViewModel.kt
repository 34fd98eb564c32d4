/*
 * Works out which AI function items to recommend for the focused photo and publishes them through
 * funcDetectInfo, along with a guide flag and a visibility flag. onStart calls restartDetect,
 * which queues a CachedFuncTask on the page's background task manager. That task collects the
 * items each factory's func task already holds, posts the tasks into taskQueue, and hands the
 * items to the main thread. Once the pager is idle, the transition is PRESENTED and a focus bitmap
 * exists, detectRunnable submits the queued tasks. Each result is merged by
 * onFuncDetectInfoChanged, which reorders, caps, filters and posts the list. currentItems,
 * currentFuncItems and firstDetect are changed only inside main-handler posts,
 * runOnUiThreadImmediate blocks or the @MainThread restartDetect.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.photo_page.task.PhotoBgTask
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory.AbsFuncFactory
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory.AbsFuncTask
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory.FlawFuncFactory
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory.GoogleLensFuncFactory
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory.GooglePassScanFuncFactory
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory.PrivacyWatermarkFuncFactory
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.factory.TextOcrFuncFactory
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * 推荐ai能力显示
 */
class PhotoFuncViewModel(override val pageViewModel: PhotoViewModel,
                         private val mediaItemGetter: (Int) -> MediaItem?) : PhotoSubViewModel(pageViewModel) {

    /**
     * The latest CachedFuncTask; restartDetect cancels it before making a new one, and onDestroy
     * cancels it too.
     */
    private var cachedTask: CachedFuncTask? = null

    // 任务时间更新的先后顺序
    private val factoryTaskOrder: Array<AbsFuncFactory> by lazy {
        // CachedFuncTask.onRun walks this array in order, so the order fixes the order of the
        // collected items and the order in which tasks reach taskQueue; onDestroy releases each
        // factory.
        arrayOf(
            TextOcrFuncFactory(pageViewModel.context),
            GooglePassScanFuncFactory(pageViewModel.context),
            FlawFuncFactory(pageViewModel),
            PrivacyWatermarkFuncFactory(pageViewModel),
            GoogleLensFuncFactory(pageViewModel)
        )
    }
    /**
     * Job launched by checkQuickLoadingState, kept so that onDestroy can cancel it.
     */
    internal var pageJob: Job? = null

    // 不同智能能力的显示顺序，优先显示文档扫描&图片修复，其次显示文字识别&隐私遮盖，最后谷歌镜头
    private val recommendGroups = arrayOf(
        RecommendGroup(1, arrayOf(FuncItem.GooglePassScan::class)),
        RecommendGroup(
            1,
            arrayOf(
                FuncItem.GroupPhoto::class,
                FuncItem.ImageQualityEnhance::class,
                FuncItem.DeReflectiveLight::class,
                FuncItem.DeBluring::class,
                FuncItem.PasserbyEliminate::class,
            )
        ),
        RecommendGroup(1, arrayOf(FuncItem.PrivacyWatermark::class)),
        RecommendGroup(1, arrayOf(FuncItem.TextOcr::class)),
        RecommendGroup(1, arrayOf(FuncItem.GoogleLens::class)),
    )

    /**
     * Items returned by the last CachedFuncTask. They are replaced on the main thread in its
     * onComplete and cleared by restartDetect, and they are the source whenever
     * onFuncDetectInfoChanged runs without new items. While the list is empty, checkPageIdle never
     * schedules detection.
     */
    internal val currentItems = mutableListOf<FuncItem>()
    /**
     * Detection tasks waiting for detectRunnable, added through main-handler posts from
     * CachedFuncTask; restartDetect cancels and clears them.
     */
    internal val taskQueue = ConcurrentLinkedQueue<AbsFuncTask>()
    /**
     * Last merged list after reordering, head fixing and group capping, but before switch and
     * wallet filtering; new results are appended to it and checkShowGuide reads it.
     */
    private var currentFuncItems: List<FuncItem>? = null

    /**
     * Posted with START when restartDetect begins for a media item, then with END and the items to
     * display.
     */
    private val _funcDetectInfo: MutableLiveData<FuncDetectInfo> = MutableLiveData()
    val funcDetectInfo: LiveData<FuncDetectInfo> = _funcDetectInfo

    private val _googlePassScanClickedState: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Exposes the same MutableLiveData object as the private field, so callers outside the class
     * can also write it; notifyAddToGoogleWalletMenuClicked sets it to true.
     */
    internal val googlePassScanClickedState: MutableLiveData<Boolean> = _googlePassScanClickedState

    /**
     * 提交队列中的检测任务，检测结果以追加的方式刷新
     */
    private val detectRunnable = Runnable {
        // An empty queue means there is nothing to submit, so the runnable does nothing.
        if (taskQueue.isEmpty()) {
            GLog.d(TAG, 3) { "submitDetectTaskRunnable, isAllDetected" }
            return@Runnable
        }
        GLog.d(TAG, 3) { "submitDetectTaskRunnable addTask" }
        // Each queued task gets a fresh completion listener before it goes to the background
        // manager; the queue itself is not drained here.
        taskQueue.forEach { task ->
            // The task runs on the page's background task manager; its result comes back through
            // the completion listener, set before the task is queued.
            task.onCompleteListener = detect@{ list: List<FuncItem>? ->
                if (task.isCancelled()) {
                    GLog.d(TAG, 3) { "submitDetectTaskRunnable, task is cancelled:${task.funcItems}" }
                    return@detect
                }
                // A null result is dropped and leaves the displayed items unchanged.
                if (list == null) {
                    GLog.e(TAG, 3) { "submitDetectTaskRunnable, funcItems is null" }
                    return@detect
                }
                // An empty list here falls into the default-argument branch of
                // onFuncDetectInfoChanged, which rebuilds from currentItems instead of appending.
                onFuncDetectInfoChanged(list)
            }
            pageViewModel.bgTaskManager.addTask(task = task)
        }
    }

    /**
     * Only the first scheduling in this view model's life runs detectRunnable at once;
     * restartDetect does not reset the flag, so every later call waits DETECT_MIN_INTERVAL.
     */
    private var firstDetect = true

    /**
     * Set true by checkQuickLoadingState while the focus item is not HIGH quality, and set back to
     * false by diffedViewDataCollector once that call returns.
     */
    internal val _loading: MutableLiveData<Boolean> = MutableLiveData(false)
    internal val loading: LiveData<Boolean> = _loading

    /**
     * 是否应该显式引导页按钮
     */
    private var _shouldShowGuide: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Becomes true only when every check in checkShowGuide passes; menuClickObserver sets it back
     * to false.
     */
    val shouldShowGuide: LiveData<Boolean> = _shouldShowGuide

    /**
     * 可见状态，仅当visibleMap中所有来源都可见时才可见
     * visibleMap的key为来源标识（一般取promptHelper的类名）
     */
    private val _visible = MutableLiveData(true)
    internal val visible: LiveData<Boolean> = _visible
    /**
     * One entry per source from notifyVisible. For example, {A:true, B:false} gives false, and
     * once B is set to true it gives true. While no source has reported, _visible keeps its
     * initial true.
     */
    private val visibleMap: MutableMap<String, Boolean> by lazy { mutableMapOf() }

    /**
     * All delayed detection and CachedFuncTask hand-offs go through this handler, so
     * removeCallbacksAndMessages(null) in onDestroy drops them all at once.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 开关切换监听
     */
    private val recommendSwitchListener = object : IConfigListener {
        override fun onConfigChanged(configId: String) {
            // A change to the switch rebuilds from currentItems, so flaw items appear or disappear
            // without a new detection.
            onFuncDetectInfoChanged()
        }
    }

    /**
     * 推荐分组，同一组内最多推荐count个
     */
    data class RecommendGroup(val count: Int, val funcItems: Array<KClass<out FuncItem>>)

    /**
     * observeForever is not bound to a lifecycle, so every observer registered here must be
     * removed in onDestroy, which does so one for one.
     */
    override fun onBind() {
        super.onBind()
        pageViewModel.pageManagement.photoPagerScrollState.observeForever(pagerScrollObserver)
        pageViewModel.pageManagement.photoPageTransitionState.observeForever(pageTransitionObserver)
        pageViewModel.contentLoading.focusPagerThumbnail.observeForever(focusThumbnailObserver)
        pageViewModel.outputChannels.lensManager.isLensEnabled().observeForever(lensEnabledObserver)
        pageViewModel.olive.guideDialogVisible.observeForever(guideDialogObserver)
        pageViewModel.pageManagement.pageOperationState.observeForever(pageOperationObserver)
        /**
         * Main.immediate starts collecting the focus view-data flow on the main thread without
         * waiting for a dispatch if already there.
         */
        launch(Dispatchers.Main.immediate) {
            pageViewModel.dataLoading.diffedFocusViewData.collectNotNull(diffedViewDataCollector)
        }
        pageViewModel.menuControl.menuActionIsClick.observeForever(menuClickObserver)
        ConfigAbilityWrapper.registerListener(CONFIG_KEY_INTELLIGENT_RECOMMEND, recommendSwitchListener)
    }

    /**
     * Pending work is cancelled and handler messages removed before the factories are released, so
     * a posted taskQueue add or onComplete body cannot run against released factories.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageJob?.cancel()
        cachedTask?.cancel()
        taskQueue.forEach {
            it.cancel()
        }
        getHandler().removeCallbacksAndMessages(null)
        factoryTaskOrder.forEach { it.release() }
        pageViewModel.pageManagement.photoPagerScrollState.removeObserver(pagerScrollObserver)
        pageViewModel.pageManagement.photoPageTransitionState.removeObserver(pageTransitionObserver)
        pageViewModel.contentLoading.focusPagerThumbnail.removeObserver(focusThumbnailObserver)
        pageViewModel.outputChannels.lensManager.isLensEnabled().removeObserver(lensEnabledObserver)
        pageViewModel.olive.guideDialogVisible.removeObserver(guideDialogObserver)
        pageViewModel.pageManagement.pageOperationState.removeObserver(pageOperationObserver)
        pageViewModel.menuControl.menuActionIsClick.removeObserver(menuClickObserver)
        ConfigAbilityWrapper.unregisterListener(CONFIG_KEY_INTELLIGENT_RECOMMEND, recommendSwitchListener)
    }

    override fun onStart() {
        super.onStart()
        // Each start throws away previous results and detects again for the current focus item.
        restartDetect()
    }

    /**
     * 焦点图还不是高清图时，等待快速加载结束
     */
    internal suspend fun checkQuickLoadingState() {
        // A null focus view data also counts as not HIGH. The launched job only posts loading =
        // true; joining it means the caller's following postValue(false) is queued after it.
        if (pageViewModel.dataLoading.getFocusItemViewData()?.contentQuality != PhotoItemViewData.ContentQuality.HIGH) {
            pageJob = AppScope.launch(Dispatchers.CPU) {
                _loading.postValue(true)
            }
            pageJob?.join()
        }
    }

    /**
     * 检测页面切换等状态
     */
    internal fun checkPageIdle() {
        // 0 为滑动空闲状态
        if (pageViewModel.pageManagement.photoPagerScrollState.value != 0) {
            GLog.d(TAG, 3) { "checkPageIdle, not ready, scrolling..." }
            return
        }
        // Detection waits for the page transition to reach PRESENTED; pageTransitionObserver calls
        // back in here when the state changes.
        if (pageViewModel.pageManagement.photoPageTransitionState.value !=
            PhotoPageManagementViewModel.PageTransitionState.PRESENTED
        ) {
            GLog.d(TAG, 3) { "checkPageIdle, not ready, transition..." }
            return
        }
        // A missing or mismatched thumbnail stops scheduling; focusThumbnailObserver retries when
        // a new thumbnail arrives.
        val bitmap = getFocusBitmap()
        if (bitmap == null) {
            GLog.d(TAG, 3) { "checkPageIdle, current bitmap is null" }
            return
        }

        // CachedFuncTask has not delivered yet; its onComplete calls checkPageIdle again after
        // filling currentItems.
        if (currentItems.isEmpty()) {
            return
        }
        // Removing before posting debounces the calls: several calls within 500 ms keep restarting
        // the wait, so detectRunnable runs once, after the last one.
        getHandler().removeCallbacks(detectRunnable)
        getHandler().postDelayed(detectRunnable, if (firstDetect) 0 else DETECT_MIN_INTERVAL)
        firstDetect = false
    }

    /**
     * 检测是否满足显示引导条件
     */
    internal fun checkShowGuide() {
        // The guide is only offered when the last merged list, before switch filtering, holds a
        // flaw item; a null list counts as none.
        val needShow = currentFuncItems?.any { FlawFuncFactory.isFlawFuncItem(it) } ?: false
        if (!needShow) {
            GLog.d(TAG, 3) { "[checkShowGuide] don't show guide, no recommend ai item" }
            return
        }

        // The config reads run on IO; the result comes back through postValue.
        launch(Dispatchers.IO) {
            // A missing count reads as 0, so the guide can be shown.
            val count = ConfigAbilityWrapper.getInt(CONFIG_KEY_FUNC_RECOMMEND_NUM, 0)
            // 推荐次数不小于3，则不显示引导
            if (count >= FUNC_RECOMMEND_NUM_LIMIT) {
                GLog.d(TAG, 3) {
                    "[checkShowGuide] don't show guide, intelliFuncCount value = $count"
                }
                return@launch
            }
            if (isRecommendSwitchOpen()) {
                GLog.d(TAG, 3) {
                    "[checkShowGuide] don't show guide, intelliFuncSwitch has opened"
                }
                return@launch
            }
            if (pageViewModel.olive.guideDialogVisible.value == true) {
                GLog.d(TAG, 3) {
                    "[checkShowGuide] don't show guide, olive guide dialog is showing"
                }
                return@launch
            }
            val lastCloseTime = ConfigAbilityWrapper.getLong(CONFIG_KEY_FUNC_GUIDE_CLOSE_TIME)
            // 如果上次关闭时间与当前时间在同一天内，则不显示引导
            val greaterOneDay = System.currentTimeMillis() <= TimeUtils.getDayEndTime(lastCloseTime)
            // 关闭后，当天不显示
            if (lastCloseTime != 0L && greaterOneDay) {
                GLog.d(TAG, 3) {
                    "[checkShowGuide] don't show guide, last close time is less one day"
                }
                return@launch
            }

            // Every gate passed: the count is below the limit, the switch is off, the olive dialog
            // is hidden and the guide was not closed today.
            _shouldShowGuide.postValue(true)
        }
    }

    private fun getFocusBitmap(): Bitmap? {
        val thumbnailInfo = pageViewModel.contentLoading.focusPagerThumbnail.value
        // The thumbnail must belong to the focused media id; a stale thumbnail from the previous
        // page gives null.
        if (thumbnailInfo?.viewData?.mediaId != pageViewModel.dataLoading.getFocusItemViewData()?.mediaId) {
            GLog.d(TAG, 3) { "getFocusBitmap, not current focusThumbnail" }
            return null
        }

        val thumbnailDrawable = thumbnailInfo?.thumbnail
        if (thumbnailDrawable == null) {
            GLog.e(TAG, 3) { "getFocusBitmap, thumbnail is null" }
            return null
        }

        // Only a ThumbnailDrawable exposes the bitmap that detection needs.
        val thumbnail = if (thumbnailDrawable !is ThumbnailDrawable) {
            GLog.e(TAG, 3) { "getFocusBitmap, not is ThumbnailDrawable" }
            return null
        } else {
            thumbnailDrawable
        }

        val bitmap = thumbnail.bitmap
        // A recycled bitmap cannot be read, so it is refused; a null bitmap falls through and is
        // returned as null.
        if (bitmap != null && bitmap.isRecycled) {
            GLog.e(TAG, 3) { "getFocusBitmap, bitmap is recycled" }
            return null
        }
        return thumbnail.bitmap
    }

    /**
     * 重新启动检测
     */
    @MainThread
    internal fun restartDetect() {
        // State is cleared and pending work cancelled first, so an early return below still leaves
        // no old task or runnable behind.
        currentItems.clear()
        getHandler().removeCallbacks(detectRunnable)

        cachedTask?.cancel()
        taskQueue.apply {
            forEach {
                it.cancel()
            }
            clear()
        }

        val bitmap = getFocusBitmap()
        if (bitmap == null) {
            GLog.d(TAG, 3, "notifyFuncChanged, current bitmap is null")
            return
        }
        val mediaItem = mediaItemGetter(pageViewModel.dataLoading.getFocusSlot())
        if (mediaItem == null) {
            GLog.d(TAG, 3, "notifyFuncChanged, mediaItem is null")
            return
        }
        // START is posted before the cloud check, so observers see START then END even when no
        // task is created.
        _funcDetectInfo.postValue(FuncDetectInfo(Status.START, mediaItem, emptyList()))
        // A cloud-backed item whose local status is below 4 gets an immediate END with no items,
        // and no task is queued.
        if (mediaItem.isCloudFileExist && mediaItem.localFileStatus < 4) {
            GLog.d(TAG, 3, "notifyFuncChanged, is cloud small thumbnail")
            _funcDetectInfo.postValue(FuncDetectInfo(Status.END, mediaItem, emptyList()))
            return
        }
        // The reference is stored before the task is queued so that a later restartDetect or
        // onDestroy can cancel it.
        val task = CachedFuncTask().apply {
            cachedTask = this
        }
        pageViewModel.bgTaskManager.addTask(task = task)
    }

    /**
     * 功能item发生变化
     * @param newItems 为空时按当前已有的item重新整理，否则只追加
     */
    /** A finished detection publishes the task's items, merged with what it found. */
    internal fun onFuncTaskComplete(task: AbsFuncTask) = onFuncDetectInfoChanged(task.funcItems)

    /**
     * This may be called from a background completion listener; runOnUiThreadImmediate moves the
     * merge onto the main thread, where currentFuncItems is owned.
     */
    internal fun onFuncDetectInfoChanged(newItems: List<FuncItem> = emptyList()) {
        GLog.d(TAG, 5) { "onFuncDetectInfoChanged currentItems:$currentItems, appendFuncItems:$newItems" }

        runOnUiThreadImmediate {
            // Example: with currentFuncItems [TextOcr] and new SUPPORTED [GoogleLens,
            // PrivacyWatermark], reordering gives [PrivacyWatermark, GoogleLens], and the merge
            // gives [TextOcr, PrivacyWatermark, GoogleLens].
            val changeItems = if (newItems.isNotEmpty()) {
                val filterItems = reorderItems(newItems)
                // No new item is SUPPORTED or listed in a group, so nothing is posted and
                // currentFuncItems stays as it was.
                if (filterItems.isEmpty()) {
                    GLog.w(TAG, 3) { "onFuncDetectInfoChanged not change!" }
                    return@runOnUiThreadImmediate
                }
                // Appends to the last merged list, not to currentItems. Group limits are
                // then applied over the combined list, so the item added earliest wins its group.
                mutableListOf<FuncItem>().apply {
                    currentFuncItems?.let { addAll(it) }
                    addAll(filterItems)
                }
            } else {
                // Rebuilding starts only from currentItems, so results appended earlier by
                // detection tasks are not carried into this list.
                reorderItems(currentItems)
            }

            // The scan item is moved to the head before capping; the menu hears its state from the
            // uncapped list.
            ensureGooglePassScanInHead(changeItems)
            refreshMoreMenusIfNeed(changeItems)
            limitRecommendCount(changeItems)
            // Runs on every publish, so an item kept across several calls is tracked each time.
            changeItems.forEach {
                trackWhenRecommended(it)
            }

            // Without a focus media item nothing is posted and currentFuncItems keeps its old
            // value.
            val mediaItem = mediaItemGetter(pageViewModel.dataLoading.getFocusSlot())
            if (mediaItem == null) {
                GLog.w(TAG, 3) {
                    "onFuncDetectInfoChanged mediaItem is null, ${pageViewModel.dataLoading.getFocusSlot()}"
                }
                return@runOnUiThreadImmediate
            }

            // 文档扫描点击“添加至wallet”等交互后，加载得到的item需要过滤
            val switchFilteredItems = if (isRecommendSwitchOpen()) {
                changeItems
            } else {
                // With the switch off, flaw items are hidden from display but kept in
                // currentFuncItems, which lets checkShowGuide still offer the guide.
                changeItems.filter { !FlawFuncFactory.isFlawFuncItem(it) }
            }
            val displayItems = switchFilteredItems
                .filter { !GooglePassScanFuncFactory.isClickedPassGoogleWalletButton(it, mediaItem) }
            // The list posted here can be shorter than changeItems, which becomes
            // currentFuncItems.
            _funcDetectInfo.postValue(FuncDetectInfo(Status.END, mediaItem, displayItems))
            currentFuncItems = changeItems
            checkShowGuide()
        }
    }

    /**
     * 按推荐分组重新排序，只保留已支持的元素
     */
    private fun reorderItems(refindItems: List<FuncItem>): MutableList<FuncItem> {
        // For each group in order and each class in it, the first SUPPORTED item of exactly that
        // class is kept. Duplicates collapse to one, and classes in no group are dropped. For
        // example, [TextOcr, GooglePassScan] gives [GooglePassScan, TextOcr].
        return mutableListOf<FuncItem>().apply {
            val supportedItems = refindItems
            recommendGroups.forEach { group ->
                group.funcItems.forEach { clz ->
                    supportedItems.firstOrNull { it.state == FuncItem.State.SUPPORTED && it::class == clz }?.let {
                        add(it)
                    }
                }
            }
        }
    }

    /**
     * 保证谷歌扫描始终在头部
     */
    private fun ensureGooglePassScanInHead(items: MutableList<FuncItem>) {
        // This applies only with two or more items and a head other than the scan item. removeIf
        // takes out every scan item, keeps the last one seen and puts it back at index 0.
        if (items.size >= 2 && items[0] !is FuncItem.GooglePassScan) {
            var googlePassScan: FuncItem.GooglePassScan? = null
            items.removeIf {
                if (it is FuncItem.GooglePassScan) {
                    googlePassScan = it
                    true
                } else {
                    false
                }
            }
            googlePassScan?.let {
                items.add(0, it)
            }
        }
    }

    /**
     * 刷新菜单
     */
    private fun refreshMoreMenusIfNeed(items: List<FuncItem>) {
        // Only the first scan item whose state is not UNDETECTED is reported to the menu.
        items.firstOrNull { it is FuncItem.GooglePassScan && it.state != FuncItem.State.UNDETECTED }?.let {
            GLog.d(TAG, 3) { "refreshMoreMenusIfNeed, notify googlePassScan state" }
            pageViewModel.menuControl.notifyGooglePassScanState(it.state)
        }
    }

    /**
     * 过滤逻辑
     * 限制相似只展示一个
     */
    private fun limitRecommendCount(items: MutableList<FuncItem>) {
        // Within each group, matching items are counted in list order and those past group.count
        // are removed. With every count at 1, [GroupPhoto, TextOcr, DeBluring] loses DeBluring.
        // Items of classes in no group are never removed.
        recommendGroups.forEach { group ->
            var index = 0
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (group.funcItems.contains(item::class)) {
                    if ((++index) > group.count) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * 当推荐卡片时进行埋点
     */
    private fun trackWhenRecommended(item: FuncItem) {
        // Only PrivacyWatermark items are tracked, and only when the focus slot resolves to a
        // media item.
        if (item is FuncItem.PrivacyWatermark) {
            val slot = pageViewModel.dataLoading.getFocusSlot()
            mediaItemGetter(slot)?.let {
                TrackScope.launch(Dispatchers.IO) {
                    GLog.d(TAG, 3) { "trackWhenRecommended, privacy watermark recommended:$it" }
                }
            }
        }
    }

    /**
     * 检测开关是否打开
     */
    private fun isRecommendSwitchOpen(): Boolean {
        // An unset switch reads as off.
        return ConfigAbilityWrapper.getBoolean(CONFIG_KEY_INTELLIGENT_RECOMMEND, false)
    }

    /**
     * 界面发生对象切换
     */
    private val pagerScrollObserver = Observer<Int> {
        GLog.d(TAG, 3) { "observer photoPagerScrollState:$it" }
        // Each scroll state change re-checks whether detection may be scheduled.
        checkPageIdle()
    }

    /**
     * 界面切换动画执行结束
     */
    private val pageTransitionObserver = Observer<PhotoPageManagementViewModel.PageTransitionState> {
        GLog.d(TAG, 3) { "observer photoPageTransitionState:$it" }
        checkPageIdle()
    }

    /**
     * 焦点缩略图变化
     */
    private val focusThumbnailObserver = Observer<PhotoContentLoadingViewModel.FocusThumbnail> {
        GLog.d(TAG, 3) { "observer focusPagerThumbnail:$it" }
        checkPageIdle()
    }

    private val lensEnabledObserver = Observer<Boolean?> {
        GLog.d(TAG, 3) { "observer lensEnabledObserver:$it" }
        // Enabling lens re-checks the guide; false and null are ignored.
        if (it == true) {
            checkShowGuide()
        }
    }

    /**
     * 增强修复弹窗此时是否显示
     */
    private val guideDialogObserver = Observer<Boolean?> {
        // The guide is re-checked once the dialog hides; null is ignored.
        if (it == false) {
            checkShowGuide()
        }
    }

    private val pageOperationObserver = Observer<PageOperationState> {
        // Every page operation state change re-checks the guide.
        checkShowGuide()
    }

    private val diffedViewDataCollector = FlowCollector<DiffedPhotoItemViewData> {
        // For each focus data emission, loading is set true while the item is not HIGH quality,
        // then set back to false.
        launch(Dispatchers.IO) {
            checkQuickLoadingState()
            _loading.postValue(false)
        }
    }

    private val menuClickObserver = Observer<Boolean> {
        if (it == true) {
            // A menu action click hides the guide; false does not show it again.
            _shouldShowGuide.postValue(false)
        }
    }

    /**
     * 加载已缓存的功能项，并生成各功能的检测任务
     */
    inner class CachedFuncTask : PhotoBgTask<Any>() {

        /**
         * Priority value passed to the background task manager for this task.
         */
        override fun getPriority(): Int = 10

        override val tag: String = TAG + ".CachedFuncTask"

        /**
         * Runs off the main thread and returns a List<FuncItem> typed as Any, which onComplete
         * casts back.
         */
        override fun onRun(): Any {
            // A missing media item returns an empty list rather than null, so onComplete still
            // replaces currentItems with nothing.
            val photoItem = mediaItemGetter(pageViewModel.dataLoading.getFocusSlot()) ?: run {
                GLog.e(TAG, 3) { "CachedFuncTask, mediaItem is null" }
                return emptyList<FuncItem>()
            }
            val bitmap = getFocusBitmap() ?: return emptyList<FuncItem>()
            val filterItems = mutableListOf<FuncItem>()
            // Cancellation is checked before each factory; tasks already posted stay queued unless
            // the post itself sees the cancel.
            for (factory in factoryTaskOrder) {
                if (isCancelled()) {
                    break
                }
                // Items the created task already holds are collected now; the task's own detection
                // runs later from detectRunnable.
                val funcTask = factory.createFuncTask(photoItem, bitmap)
                filterItems.addAll(funcTask.funcItems)
                // The add is posted to the main handler so taskQueue only grows on the main
                // thread; the cancel check inside the post drops tasks from a superseded run.
                getHandler().post {
                    if (!isCancelled()) {
                        taskQueue.add(funcTask)
                    }
                }
            }
            return filterItems
        }

        @Suppress("UNCHECKED_CAST")
        override fun onComplete(result: Any?) {
            // A null result skips the update.
            val items = result as List<FuncItem>?
            if (isCancelled() || items == null) {
                GLog.d(TAG, 3) {
                    "CachedFuncTask onComplete, isCancelled:${isCancelled()}, items:$items"
                }
                return
            }
            // Posting keeps currentItems main-thread-only and rechecks cancellation at the moment
            // of use.
            getHandler().post {
                if (isCancelled()) {
                    return@post
                }
                // The list is replaced, then the displayed items are rebuilt, then detection is
                // scheduled if the page is idle.
                currentItems.clear()
                currentItems.addAll(items)
                onFuncDetectInfoChanged()
                checkPageIdle()
            }
        }

    }

    private fun getHandler(): Handler {
        return mainHandler
    }

    /**
     * The explicit JVM name keeps this function from clashing with the getter generated for the
     * lazy visibleMap property.
     */
    @JvmName("getVisibleMapFun")
    private fun getVisibleMap() = visibleMap

    /**
     * 仅对当前界面的素材重新检测
     */
    fun notifyAddToGoogleWalletMenuClicked() {
        GLog.d(TAG, 3) { "[notifyAddToGoogleWalletMenuClicked]" }
        // Sets the clicked state first, so that rebuilding from currentItems can apply the
        // wallet-click filter to the focus item.
        _googlePassScanClickedState.setOrPostValue(true)
        onFuncDetectInfoChanged()
    }

    /**
     * 对子promptHelper添加visible状态
     * @param from:用来标识子promptHelper（一般取promptHelper的类名）
     */
    fun notifyVisible(from: String, visible: Boolean) {
        getVisibleMap()[from] = visible
        // all on an empty map is true, so visibility is true until some source reports false.
        val newVisible = getVisibleMap().values.all { it }
        GLog.d(TAG, 3) {
            "notifyVisible, index:${pageViewModel.dataLoading.getFocusSlot()}, from:$from, visible:$visible, visibleMap:${getVisibleMap()}"
        }
        // Observers are notified only when the combined value actually flips.
        _visible.updateValueIfChanged(newVisible)
    }

    companion object {
        private const val TAG = "PhotoFuncViewModel"
        /**
         * Delay in milliseconds before detectRunnable runs after the first detection.
         */
        private const val DETECT_MIN_INTERVAL = 500L
        private const val CONFIG_KEY_INTELLIGENT_RECOMMEND = "intelligent_editing_recommendation"
        private const val CONFIG_KEY_FUNC_RECOMMEND_NUM = "feature_intelligent_editing_recommendation_count"
        /**
         * Once the stored recommend count reaches 3, checkShowGuide stops offering the guide.
         */
        private const val FUNC_RECOMMEND_NUM_LIMIT = 3
        private const val CONFIG_KEY_FUNC_GUIDE_CLOSE_TIME = "feature_close_guide_time"
    }
}
