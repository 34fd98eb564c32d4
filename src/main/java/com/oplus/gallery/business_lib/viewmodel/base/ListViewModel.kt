/*
 * Abstract base view model that loads a model's list through reload tasks and keeps per-position
 * view data for the window the user is looking at. refresh launches reloadIfNeed, which submits a
 * task from createReloadTask through the task manage ability. The task reports back through
 * onReloadStart, onDataLoaded and onReloadFinish, which fix the ranges to the new size and post
 * the active view data array to activeInfoLiveData. Scrolling runs setVisibleRange, then
 * setActiveRange, then setCacheRange: each builds or frees view data and clears cache slots
 * outside its range, and a cache change calls refresh again. reloadInfo must be assigned before
 * any of these run, and selection calls go to getSelectionModel.
 */
package com.oplus.gallery.business_lib.viewmodel.base

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle

import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.model.selection.Selection
import com.oplus.gallery.business_lib.util.SlidingRangeHelper
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.business_lib.viewmodel.loader.AlbumThumbDispatcher
import com.oplus.gallery.business_lib.viewmodel.loader.ThumbTaskMapManager
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.abilities.data.Snapshot
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.framework.abilities.data.model.AlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask.PendingTaskState
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlin.math.abs
import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.UUID

/**
 * A generic data loading view model define. This class hold common components used in all the data list view models.
 * This view model implement a basic strategy to load/cache/release data items efficiently. Its subclasses can make
 * custom adaptations to satisfy themselves.
 *
 * TData - The type of item presented in [BaseModel]
 * TViewData - The ViewData which will be retrieved by view logic code.
 */
abstract class ListViewModel<TData, TViewData>(application: Application) : BaseViewModel(application),
    BaseReloadTask.ReloadCallback<TData, TViewData>, Selection, OnSelectionListener<Path>, IStylePool, ILoadTaskOwner {

    // Context Data
    open var model: BaseModel<TData>? = null
    open var spanCount = 0

    // Selection
    private var positiveOrder = false
    /**
     * Holds -1 until enterSelectionMode stores the id returned by the selection model's
     * createSelectionData.
     */
    var selectionDataId: Int = -1
    /**
     * Shared by every range, cache and view data method here; reading it before a subclass assigns
     * it throws UninitializedPropertyAccessException.
     */
    open lateinit var reloadInfo: BaseReloadInfo<TData, TViewData>
    private val stylePool = StylePool()
    /**
     * 每个view vm都持有一个uuid作为唯一标志
     */
    val uniqueInstanceId = UUID.randomUUID().toString()

    /**
     * When true, onPause frees view data that is in the active range but outside the visible
     * range, and onResume rebuilds the same positions.
     */
    var releaseInvisibleViewDataWhenPause = true

    // Post data
    inner class ActiveDataInfo(
        var activeViewDataArray: Array<TViewData?>,
        var differ: SectionDiffer<TData>? = null
    )
    /**
     * Set on the main thread by onActiveDataInfoUpdated; each ActiveDataInfo wraps the
     * reloadInfo.activeViewDataArray reference that existed at post time, plus an optional differ.
     */
    val internalActiveInfoLiveData = MutableLiveData<ActiveDataInfo>()
    val activeInfoLiveData: LiveData<ActiveDataInfo>
        get() = internalActiveInfoLiveData

    val thumbTaskManager: ThumbTaskMapManager<BaseThumbnailTask> =
        object : ThumbTaskMapManager<BaseThumbnailTask>("ListViewModel") {
            // Low resolution is enabled only while resumed and for visible indices; with visible
            // range [10,20], index 15 gets true and index 25 gets false.
            override fun onPopNextTask(task: BaseThumbnailTask?, index: Int) {
                task?.isLowResolutionEnabled = isResumed() && reloadInfo.visibleRange.inRange(index)
            }
        }.apply { this.debugLogEnable = true }

    /**
     * Shares thumbTaskManager; activated in onResume, frozen in onStop and released in onDestroy.
     */
    val thumbnailDispatcher: AlbumThumbDispatcher =
        AlbumThumbDispatcher(context, session, thumbTaskManager)

    /**
     * Lazy, so the path is taken from the model present at first read; if no album or album set
     * model is set then, the value stays null.
     */
    open val trackPath: String? by lazy {
        (model as? AlbumModel)?.packedMediaSet?.path?.toString() ?: (model as? AlbumSetModel)?.packedMediaSet?.path?.toString()
    }

    /*
    * 待加载任务状态： 仅需要刷新/需要diff
    **/
    private var pendingTaskState: PendingTaskState = PendingTaskState.NONE

    init {
        // Names the session after tag and caps it with THUMBNAIL_JOB_LIMIT.
        session.name = tag
        session.changeLimitSize(THUMBNAIL_JOB_LIMIT)
    }

    // 状态相关
    var diffEnable = true
    /**
     * Starts at -1 so the first finished reload always counts as a size change, even for an empty
     * list, which then posts shouldExit as true.
     */
    var totalSize = -1
    /**
     * Set by onStart and onStop; refresh does nothing while this is false unless the model asks
     * for a forced refresh.
     */
    var isActive = true

    // living
    private var pendingDiff: Boolean = false

    /**
     * Assigned only when submitTask succeeds, cleared in onReloadFinish and onStop; refresh reads
     * its running state to decide whether to queue or launch.
     */
    private var reloadTask: AbstractReloadTask<TData, TViewData>? = null

    /**
     * Called by syncPositiveOrder with the new order whenever the setting differs from
     * positiveOrder.
     */
    var refreshCallback: ((Boolean) -> Unit)? = null

    // selection
    var isSelectionMode = MutableLiveData<Boolean>()
    val selectionMode: LiveData<Boolean> = isSelectionMode

    /**
     * 选择限制
     */
    private val selectLimitData = MutableLiveData<SelectLimitType>()
    val selectLimitLiveData: LiveData<SelectLimitType>
        get() = selectLimitData

    // 退出页面
    private val shouldExitData = MutableLiveData<Boolean>()
    var shouldExit: LiveData<Boolean> = shouldExitData

    // 相册有无内容
    private val totalSizeData = MutableLiveData<Int>()
    var totalSizeLiveData: LiveData<Int> = totalSizeData

    /**
     * Consumed by the first setActiveRange call that sees the visible range at the top of a
     * non-empty list.
     */
    private var firstLoadPending: Boolean = true

    // 数据模型内容变化时刷新数据
    private val contentChangedListener: OnContentChangedListener = object : OnContentChangedListener {
        override fun onContentChanged(model: BaseModel<*>) {
            // Changes dropped here are made up by the needSkipRefreshData setter, which refreshes
            // once when the flag goes back to false.
            if (needSkipRefreshData) {
                GLog.i(tag, "[onContentChanged] VM=${this@ListViewModel}")
                return
            }
            GTrace.trace({ "$tag.onContentChanged" }) {
                syncPositiveOrder()
                // Kept so that a change arriving while inactive, where refresh returns at once,
                // still gets a diffing refresh from onStart.
                pendingDiff = diffEnable
                refresh(diffEnable, "onContentChanged")
            }
        }
    }

    /**
     * Lighter than checkItemSelectable: only fixed limits block, and nothing is posted to
     * selectLimitLiveData.
     */
    fun isItemSelectionEnable(path: Path): Boolean = !getItemSelectLimitType(path).isFixedLimit()

    /**
     * 检查是否可选，不可选时通知选择限制类型
     */
    fun checkItemSelectable(path: Path): Boolean {
        val limitType = getItemSelectLimitType(path)
        val selectable = limitType == SelectLimitType.NO_LIMIT
        if (!selectable) {
            // postValue lets this be called off the main thread; only blocked items produce a
            // limit event.
            selectLimitData.postValue(limitType)
        }
        return selectable
    }

    /**
     * @return SelectLimitType.NO_LIMIT is able to select. Others can't.
     */
    open fun getItemSelectLimitType(path: Path): SelectLimitType {
        // Base rule allows every path; subclasses return other limit types to block items.
        return SelectLimitType.NO_LIMIT
    }

    var onSelectionListener: OnSelectionListener<Path>? = null

    var needSkipRefreshData = false
        set(value) {
            GLog.d("ListViewModel", "needSkipReloadTask, value: $value, field: ${field}")
            // 若无需跳过加载 且 当前状态需要跳过加载，则需要加载一次
            if (!value && field) {
                // Runs only on a true-to-false change, before field is updated; refresh itself
                // does not read this flag.
                refresh(diffEnable, "needSkipRefreshData")
            }
            field = value
        }

    abstract fun getSelectionModel(): ISelectionModel<Path>

    open fun onContentChanged(type: Int) {}

    /**
     * 刷新函数，主要包含两个入参：
     * 1. needDiff：表明加载任务需要进行列表对比
     * 2. entrance：刷新入口来源，用于debug
     */
    fun refresh(needDiff: Boolean = false, entrance: String? = null) {
        // A model that needs a forced refresh can reload even while the view model is inactive,
        // but never after the session is terminated.
        val needForceRefresh = model?.needForceRefresh ?: false
        // session终止 或 不活跃且不需要强制刷新，则无需刷新
        val canRefresh = !session.isTerminated && (isActive || needForceRefresh)
        GLog.i(this.tag) {
            "refresh, needDiff=$needDiff, canRefresh=$canRefresh, isActive=$isActive," +
                    " needForceRefresh=$needForceRefresh, refreshEntrance=$entrance," +
                    " isTerminated=${session.isTerminated}, model=$model runningState=${reloadTask?.runningState}"
        }
        if (!canRefresh) {
            return
        }

        if (reloadTask?.runningState == AbsLoadTask.RunningState.RUNNING) {
            // 正在运行中有旧的任务，等待旧任务完成
            pendingTaskState = PendingTaskState.getSuitableState(true, needDiff || pendingTaskState.needDiff)
        } else {
            // Elvis binds tighter than ||, so this is (task needDiff or false) or pending diff;
            // with no task and a pending diff it gives true.
            val currentTaskNeedDiff = reloadTask?.needDiff ?: false || pendingTaskState.needDiff
            pendingTaskState = PendingTaskState.NONE
            launch(Dispatchers.ReloadTask) {
                // 若已经有新的任务提交，则无需在原任务中提交新任务
                if (reloadTask?.runningState != AbsLoadTask.RunningState.CREATED) {
                    reloadIfNeed(needDiff || currentTaskNeedDiff, entrance)
                } else {
                    GLog.d(this@ListViewModel.tag) { "[refresh] no task submit" }
                }
            }
        }
    }

    final override fun onReloadStart(reloadTask: AbstractReloadTask<TData, TViewData>) {
        GLog.i(tag, "onReloadStart $model, reloadInfo: $reloadInfo")
        // Subclasses learn whether the task diffs; prepareReloadInfo then sets how many items the
        // task reloads.
        onLoadingStart(reloadTask.needDiff)
        prepareReloadInfo(reloadTask.reloadInfo)
    }

    final override fun onDataLoaded(reloadTask: AbstractReloadTask<TData, TViewData>, position: Int, data: TData?) {
        if (GProperty.RELOAD_DEBUG) {
            GLog.i(tag, "onDataLoaded, position: $position, data: $data, active" + reloadInfo.activeRange)
        }
        // Only positions in the active range get view data; other loaded items stay in the cache
        // array only.
        if (reloadInfo.activeRange.inRange(position)) {
            buildViewDataIfNeed(position)
        }
    }

    /**
     * 加载任务完成回调
     */
    final override fun onReloadFinish(
        reloadTask: AbstractReloadTask<TData, TViewData>, info: BaseReloadInfo<TData, TViewData>?,
        differ: SectionDiffer<TData>?
    ) {
        GLog.i(
            tag,
            "onReloadFinish, load finish, totalSize=$totalSize" +
                    " reloadInfo: $info diff=$differ $model"
        )
        var hasReloadStart = false
        info?.let {
            val sizeChanged = it.totalCount != totalSize
            // Debug timing ends when the list shrinks by exactly one item.
            if (RealShowTimeInstrument.DEBUG && it.totalCount > 0 && totalSize > 0 && it.totalCount == totalSize - 1) {
                RealShowTimeInstrument.endRecord("PhotoRecycle")
            }
            if (sizeChanged) {
                totalSize = it.totalCount
                shouldExitData.postValue(totalSize == 0)
                totalSizeData.setOrPostValue(totalSize)
                // 数据总数变化后，修正可见、活动、缓存区间
                val size = it.totalCount
                GLog.i(tag, "onSizeChanged, size: $size, totalSize: $totalSize")
                // Example: the list shrinks to 30 items with visible [40,49] of length 10; end
                // becomes 29, start 40 then exceeds it and becomes 29-10+1=20, giving [20,29]. If
                // size becomes 0, ends become -1 and starts are clamped to -1.
                val visibleLength = reloadInfo.visibleRange.length()
                val activeLength = reloadInfo.activeRange.length()
                val cacheLength = reloadInfo.cacheRange.length()
                val lastIndex = size - 1
                if (reloadInfo.visibleRange.end > lastIndex) {
                    reloadInfo.visibleRange.end = max(-1, lastIndex)
                }
                if (reloadInfo.activeRange.end > lastIndex) {
                    reloadInfo.activeRange.end = max(-1, lastIndex)
                }
                if (reloadInfo.cacheRange.end > lastIndex) {
                    reloadInfo.cacheRange.end = max(-1, lastIndex)
                }
                if (reloadInfo.visibleRange.start > reloadInfo.visibleRange.end) {
                    reloadInfo.visibleRange.start = (reloadInfo.visibleRange.end - visibleLength + 1)
                        .coerceAtLeast(0).coerceAtMost(reloadInfo.visibleRange.end)
                }
                if (reloadInfo.activeRange.start > reloadInfo.activeRange.end) {
                    reloadInfo.activeRange.start = (reloadInfo.activeRange.end - activeLength + 1)
                        .coerceAtLeast(0).coerceAtMost(reloadInfo.activeRange.end)
                }
                if (reloadInfo.cacheRange.start > reloadInfo.cacheRange.end) {
                    reloadInfo.cacheRange.start = (reloadInfo.cacheRange.end - cacheLength + 1)
                        .coerceAtLeast(0).coerceAtMost(reloadInfo.cacheRange.end)
                }
            }
            // Reads the view model's reloadInfo, not info: a start position other than -1 means
            // the task left items unloaded, so loading continues below.
            hasReloadStart = reloadInfo.reloadStartPosition != -1
            postActiveData(differ)
        }
        // Runs even when info is null, so subclasses and the selection model are told of every
        // finished task.
        onLoadingFinished(reloadInfo.activeViewDataArray, totalSize)
        // Cleared before refresh so that refresh does not see a running task and can launch the
        // next load.
        this.reloadTask = null
        if (hasReloadStart || pendingTaskState.needRefresh) {
            GLog.d(tag, "[onReloadFinish] hasMoreData, need to continue loading")
            // When the follow-up comes from pendingTaskState, refresh merges its diff need through
            // currentTaskNeedDiff.
            refresh(reloadTask.needDiff, "onReloadFinish")
        } else {
            GLog.d(tag, "[onReloadFinish] loading finish! have no more data")
        }
    }

    /**
     * 开始加载数据
     */
    open fun onLoadingStart(needDiff: Boolean) {}

    /**
     * 数据加载完成
     */
    open fun onLoadingFinished(array: Array<TViewData?>?, totalSize: Int?) {
        // By default each finished load makes the selection model update its selected items.
        getSelectionModel().updateSelectedItems()
    }

    open fun prepareReloadInfo(reloadInfo: BaseReloadInfo<TData, TViewData>): BaseReloadInfo<TData, TViewData> {
        // Default sizes each reload to the whole cache; subclasses can return a different count.
        reloadInfo.reloadCount = reloadInfo.cacheSize
        return reloadInfo
    }

    fun setDataModel(model: BaseModel<TData>) {
        // Moves the content listener off the previous model so old models no longer trigger
        // refreshes.
        this.model?.unregisterContentChangedListener(contentChangedListener)
        this.model = model
        GLog.i(tag, "setDataModel, model register listener: ${this.model}")
        this.model?.registerContentChangedListener(contentChangedListener)
        // Registered on every call; onDestroy unregisters it.
        getSelectionModel().registerOnSelectionListener(this)
        positiveOrder = isPositiveOrderFromSetting()
        onSetDataModel()
        // Initial load never diffs, since there is no previous list to compare with.
        refresh(false, "setDataModel")
    }

    /**
     * DataModel 更新后的后续逻辑
     */
    open fun onSetDataModel() {}

    /**
     * 进入选择模式
     */
    override fun enterSelectionMode(type: Int) {
        selectionDataId = getSelectionModel().createSelectionData(type)
    }

    override fun enterSelectionMode(): Int {
        selectionDataId = getSelectionModel().createSelectionData()
        return selectionDataId
    }

    override fun getSelectedItems(): Set<Path> {
        return getSelectionModel().getSelectedItems()
    }

    /**
     * 获取已经选择数量
     */
    override fun getSelectedItemCount(): Int {
        // The selection model is given the loaded total, not totalSize.
        return getSelectionModel().getSelectedItemCount(reloadInfo.totalCount)
    }

    override fun getSelectedItemImageAndVideoCount(handleFun: (result: Bundle) -> Unit) {
        // The callback runs on the UI dispatcher once counting finishes on CPU.
        launch(Dispatchers.UI) {
            val bundle = getSelectedItemImageAndVideoCountAsync()
            handleFun(bundle)
        }
    }

    /**
     * 异步获取已经选择的图片数量、视频数量、实况图片数量
     */
    @WorkerThread
    suspend fun getSelectedItemImageAndVideoCountAsync(): Bundle {
        return withContext(Dispatchers.CPU) {
            val countBundle = Bundle()
            val selectedItems = getSelectionModel().getSelectedItems()
            val selectedVideoCount = TypeFilterUtils.getSelectedVideoCount(
                selectedItems
            )
            // Every selected item that is not a video counts as an image; 10 selected with 3
            // videos gives 7.
            val selectedImageCount = selectedItems.size - selectedVideoCount
            val selectedOliveImageCount = TypeFilterUtils.getSelectedOliveImageCount(selectedItems)
            countBundle.putInt("key_image_count", selectedImageCount)
            countBundle.putInt("key_video_count", selectedVideoCount)
            countBundle.putInt("key_olive_image_count", selectedOliveImageCount)
            countBundle
        }
    }

    /**
     * 获取指定类型的数量
     */
    open fun getSpecifiedCount(): Bundle {
        return Bundle()
    }

    override fun isSelectAll(): Boolean {
        // Compares against reloadInfo.totalCount, so an empty list with nothing selected reports
        // true.
        return getSelectedItemCount() == reloadInfo.totalCount
    }

    override fun getSelectedItems(startPosition: Int, endPosition: Int) =
        getSelectionModel().getSelectedItems(startPosition, endPosition)

    /**
     * 退出选择模式
     */
    override fun exitSelectionMode() {
        getSelectionModel().destroySelectionData()
    }

    /**
     * 拖拽选择状态
     */
    open fun onSlidingSelectStart(position: Int, selected: Boolean): Boolean {
        return false
    }

    open fun onSlidingSelectRangeChanged(startPosition: Int, endPosition: Int, toScrIndex: Int, selected: Boolean) {}

    open fun onSlidingSelectEnd() {}

    override fun selectItem(position: Int, isUserInteracted: Boolean): Boolean {
        // Base refuses per-position selection; subclasses with positional data override the item
        // selection calls.
        return false
    }

    override fun selectAll() {
        getSelectionModel().selectAll {
            val allPath = model?.allPath
            // The selection model gets a supplier of all model paths, empty when no model is set.
            allPath?.toSet() ?: emptySet()
        }
    }

    override fun unselectItem(position: Int, isUserInteracted: Boolean): Boolean {
        return false
    }

    override fun toggleItemSelection(position: Int): Boolean {
        return false
    }

    override fun unselectAll() {
        getSelectionModel().unSelectAll {
            val allPath = model?.allPath
            allPath?.toSet() ?: emptySet()
        }
    }

    override fun isItemSelected(position: Int): Boolean {
        return false
    }

    override fun onSelectItemChange(position: Int, selected: Boolean) {}

    /**
     * 已选择完成
     */
    override fun submitSelection(completedHandle: (result: Set<Path>) -> Unit) {
        GLog.d(tag, "selectionManager, submit")
        getSelectionModel().submit(completedHandle)
    }

    /**
     * 选择状态发生改变
     */
    override fun onSelectionChange(item: Path?, state: NotifyState) {
        // Forwards selection events only to the listener set through registerOnSelectionListener.
        onSelectionListener?.onSelectionChange(item, state)
    }

    /**
     * 注册选择状态回调
     */
    fun registerOnSelectionListener(onSelectionListener: OnSelectionListener<Path>) {
        this.onSelectionListener = onSelectionListener
    }

    // 生命周期
    override fun onCreate() {
        GLog.d("ListViewModel", "onCreate call register taskOwner")
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use {
                // Registration happens only when the application is a GalleryApplication that
                // provides the ability; otherwise the view model is never a task owner.
                it.register(this)
            }
        super.onCreate()
    }

    override fun onStart() {
        super.onStart()
        // Becoming active first lets refresh pass its check, and pendingDiff makes it diff when
        // content changed while stopped.
        isActive = true
        syncPositiveOrder()
        refresh(pendingDiff, "onStart")
    }

    override fun onResume() {
        super.onResume()
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use {
                it.switchToForeground(this)
            }
        // Rebuilds on the reload dispatcher the view data that onPause freed, skipping visible
        // positions, which keep theirs.
        thumbnailDispatcher.activate()
        // 重新构建活动区间内不可见位置的ViewData
        launch(Dispatchers.ReloadTask) {
            val start = reloadInfo.activeRange.start
            val end = reloadInfo.activeRange.end
            GLog.d(tag, "rebuildInvisibleViewData start=$start end=$end")
            for (index in start..end) {
                if (reloadInfo.visibleRange.inRange(index)) {
                    continue
                }
                buildViewDataIfNeed(index)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use {
                it.switchToBackground(this)
            }
        // Visible positions keep their view data so the screen still shows while paused.
        if (releaseInvisibleViewDataWhenPause) {
            launch(Dispatchers.ReloadTask) {
                val start = reloadInfo.activeRange.start
                val end = reloadInfo.activeRange.end
                GLog.d(tag, "releaseInvisibleViewData start=$start end=$end")
                for (index in start..end) {
                    if (reloadInfo.visibleRange.inRange(index)) {
                        continue
                    }
                    freeViewDataIfNeed(index)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Dropping reloadTask means a later refresh does not treat the old task as running;
        // pendingDiff is reset so only changes after stop count.
        thumbnailDispatcher.freeze()
        isActive = false
        pendingDiff = false
        reloadTask = null
    }

    @SuppressLint("WrongConstant")
    fun notifyUri(uri: Uri) {
        runCatching {
            // Any failure from the resolver is caught and logged instead of thrown.
            ContextGetter.context.contentResolver?.notifyChange(uri, null, 32768)
        }.onFailure { e ->
            GLog.e(tag, "notifyUri uri: $uri, e: $e")
        }
    }

    override fun onCleared() {
        GLog.i(tag, "onCleared, model unregister listener: $model view model=$this")
        // Unregistering before clearing model stops content callbacks from refreshing a cleared
        // view model.
        model?.unregisterContentChangedListener(contentChangedListener)
        model = null
        launch(Dispatchers.ReloadTask) {
            // View data is freed on the reload dispatcher, like the other build and free work
            // here.
            freeActiveViewData()
        }
        super.onCleared()
    }

    /**
     * 设置可见区间，有可能会导致活动区间和缓存区间发生重新计算
     * 需要在主线程
     */
    open fun setVisibleRange(first: Int, last: Int) {
        // Rejects both-negative, inverted, wider-than-active or past-the-end ranges; with
        // totalSize 50, last 50 is rejected.
        if ((first <= -1 && last <= -1) || first > last || last - first > reloadInfo.activeSize || last > totalSize - 1) {
            GLog.w(tag, "setVisibleRange, layoutPos[$first,$last], $reloadInfo")
            return
        }
        // Raises a negative first to 0, e.g. [-1,5] becomes [0,5]; last is kept within [first,
        // totalSize-1].
        val newFirst = MathUtil.clamp(first, 0, last)
        val newLast = MathUtil.clamp(last, first, totalSize - 1)
        val oldRange = reloadInfo.visibleRange
        // Shrinking inside the old range counts as no change, so nothing is built or posted, but
        // the stored range still updates.
        val isChanged = !oldRange.contains(Range(newFirst, newLast))
        GLog.d(tag, "setVisibleRange, newRange[$newFirst,$newLast], old$oldRange, isChanged: $isChanged")
        oldRange.updateRange(newFirst, newLast)
        if (isChanged) {
            buildViewDataInRange(newFirst, newLast)
            postActiveData()
        }
        // Runs even when the visible range did not change, keeping active and cache ranges centred
        // on the latest visible range.
        setActiveRange(Range(newFirst, newLast))
    }

    @VisibleForTesting
    fun setActiveRange(visibleRange: Range) {
        var isFirstLoad = false
        // 首次加载判断
        if (!reloadInfo.visibleRange.isInvalid() && reloadInfo.totalCount > 0 &&
            Range(0, reloadInfo.visibleRange.length()).contains(reloadInfo.visibleRange) && firstLoadPending
        ) {
            firstLoadPending = false
            isFirstLoad = true
        }
        // Example: visible length 10 and activeSize 60 give 20 on the first load when the limit is
        // enabled; later calls use the full 60.
        val activeSize = if (isLimitFirstLoadRangeEnabled() && isFirstLoad) {
            (visibleRange.length() * 2).coerceAtMost(reloadInfo.activeSize)
        } else {
            reloadInfo.activeSize
        }
        val newActive = SlidingRangeHelper.calculateActiveRangeOfVisibleRange(visibleRange, activeSize, totalSize)
        val oldActive = reloadInfo.activeRange
        val isChanged = !oldActive.contains(newActive)
        GLog.d(tag, "setActiveRange, newActive$newActive, active$oldActive, isChanged: $isChanged")
        // The thumbnail task manager gets the current ranges whether or not the active range
        // changed.
        thumbTaskManager.updateRange(
            reloadInfo.visibleRange.toIntRange(),
            newActive.toIntRange()
        )
        if (isChanged) {
            val newActiveStart = newActive.start
            val newActiveEnd = newActive.end
            val oldActiveStart = oldActive.start
            val oldActiveEnd = oldActive.end
            oldActive.updateRange(newActiveStart, newActiveEnd)

            // 两个区间有交集，则发生了区间形变
            val needPost = if (newActiveStart < oldActiveEnd && oldActiveStart < newActiveEnd) {
                for (index in oldActiveStart until newActiveStart) {
                    freeViewDataIfNeed(index)
                }
                for (index in newActiveEnd + 1..oldActiveEnd) {
                    freeViewDataIfNeed(index)
                }
                buildViewDataInRange(
                    newActiveStart, oldActiveStart
                ).or(buildViewDataInRange(oldActiveEnd, newActiveEnd))
            } else {
                // 两个区间无交集，则oldActive一定成为历史
                for (index in oldActiveStart..oldActiveEnd) {
                    freeViewDataIfNeed(index)
                }
                buildViewDataInRange(newActiveStart, newActiveEnd)
            }
            if (needPost) {
                postActiveData()
            }
        }
        // The cache range is always derived from the new active range, even when that range did
        // not change.
        setCacheRange(newActive)
    }

    /**
     * 用于测试
     */
    @VisibleForTesting
    open fun reloadIfNeed(needDiff: Boolean, entrance: String?) {
        GLog.d(tag, "reloadIfNeed, model:$model, needDiff:$needDiff, reloadInfo:$reloadInfo")
        // Nothing happens without a model or when createReloadTask returns null, which the base
        // version always does.
        model?.let {
            val task = createReloadTask(it, reloadInfo, needDiff, entrance)
            task?.let { task ->
                if (submitTask(task)) {
                    reloadTask = task
                }
            }
        }
    }

    fun submitTask(task: AbsLoadTask<*>): Boolean {
        // Gives false when the application is not a GalleryApplication or the ability is missing,
        // so reloadTask stays unset.
        val submitted = (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use {
                val result = it.submitTask(task)
                GLog.d(tag, "submitTask, model:$model, reloadInfo:$reloadInfo")
                result
            }
        return submitted ?: false
    }

    open fun createReloadTask(
        model: BaseModel<TData>, reloadInfo: BaseReloadInfo<TData, TViewData>, needDiff: Boolean = false,
        entrance: String?,
    ): BaseReloadTask<TData, TViewData>? {
        // Base returns null; a subclass must override this for refresh to load anything.
        return null
    }

    open fun createThumbnailTask(
        data: TData? = null,
        viewData: TViewData,
        thumbStyle: StyleData
    ): BaseThumbnailTask? {
        return null
    }

    /**
     * 释放指定位置的ViewData
     */
    open fun freeViewDataIfNeed(index: Int) {}

    /**
     * 根据活动区间计算缓存区间
     */
    @VisibleForTesting
    fun setCacheRange(activeRange: Range) {
        val newCacheRange =
            SlidingRangeHelper.calculateCacheRangeOfActiveRange(
                activeRange, reloadInfo.cacheRange, reloadInfo.cacheSize, totalSize
            )
        val oldCacheRange = reloadInfo.cacheRange
        // Changed when the new cache is not inside the old one or its start moved more than
        // minLoadCount; with minLoadCount 20, a start shift of 10 inside the old range is no
        // change, a shift of 30 is.
        val isChanged = !(oldCacheRange.contains(newCacheRange)
                && abs(newCacheRange.start - oldCacheRange.start) <= reloadInfo.minLoadCount)
        GLog.d(tag, "setCacheRange, newCache$newCacheRange, cache$oldCacheRange, isChanged: $isChanged")
        if (isChanged) {
            val newStart = newCacheRange.start
            val newEnd = newCacheRange.end
            val oldStart = oldCacheRange.start
            val oldEnd = oldCacheRange.end
            oldCacheRange.updateRange(newStart, newEnd)
            // Cache slots are positions modulo cacheSize, a ring buffer; with cacheSize 200,
            // position 205 uses slot 5.
            if (newStart < oldEnd && oldStart < newEnd) {
                for (index in oldStart until newStart) {
                    clearSlot(index % reloadInfo.cacheSize)
                }
                for (index in newEnd + 1..oldEnd) {
                    clearSlot(index % reloadInfo.cacheSize)
                }
            } else {
                // The old start can be negative, for example -1 after the size fix for an empty
                // list, and is raised to 0 before slots are computed.
                for (index in oldStart.coerceAtLeast(0)..oldEnd) {
                    clearSlot(index % reloadInfo.cacheSize)
                }
            }
            // 缓存区域变化，需要重新加载子项数据
            refresh(false, "onCacheRangeChanged")
        }
    }

    /**
     * 构建range范围内的[TViewData]
     */
    private fun buildViewDataInRange(start: Int, end: Int): Boolean {
        // Uses or() instead of || so every index is built, even after one has asked for a post.
        var isPostDataInfo = false
        for (index in start..end) {
            isPostDataInfo = isPostDataInfo.or(buildViewDataIfNeed(index))
        }
        return isPostDataInfo
    }

    /**
     * 构建[TViewData]，某些VM需要对其进行特殊实现
     */
    open fun buildViewDataIfNeed(index: Int): Boolean {
        // Base builds nothing and never asks for a post; subclasses report true when view data at
        // that index changed.
        return false
    }

    /**
     * 更新ActiveDataInfo
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    open fun postActiveData(differ: SectionDiffer<TData>? = null) {
        // Captures the array reference and differ now; the LiveData update runs later on the UI
        // dispatcher.
        val dataInfo = ActiveDataInfo(reloadInfo.activeViewDataArray, differ)
        launch(Dispatchers.UI) {
            onActiveDataInfoUpdated(dataInfo)
            // Differ events are cleared on CPU one second after the post, leaving time for
            // observers to handle them first.
            if (differ?.hasPendingEvents() == true) {
                withContext(Dispatchers.CPU) {
                    // 延迟后清理已处理的diff事件
                    delay(1000L)
                    GLog.d(tag, "postActiveData clear sectionDiffer=$differ")
                    differ.clear()
                }
            }
        }
    }

    @CallSuper
    @MainThread
    open fun onActiveDataInfoUpdated(
        activeInfo: ActiveDataInfo
    ) {
        // setValue requires the main thread; overrides must call super so observers still get the
        // update.
        internalActiveInfoLiveData.value = activeInfo
    }

    /**
     * 开启后，首次加载时activeSize限制为visibleRange长度的两倍
     * */
    open fun isLimitFirstLoadRangeEnabled(): Boolean {
        return false
    }

    open fun setViewData(viewData: ViewData, modelBundle: Bundle = Bundle()) {}

    override fun onDestroy() {
        super.onDestroy()
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use {
                // Undoes the registration made in onCreate.
                it.unregister(this)
            }
        getSelectionModel().unregisterOnSelectionListener(this)
        onSelectionListener = null
        refreshCallback = null
        // Listeners and callbacks are dropped and the thumbnail dispatcher released, so no work
        // comes back into a destroyed view model.
        thumbnailDispatcher.release()
        clearAllStyle()
    }

    private fun syncPositiveOrder() {
        // Acts only on a change: the model is told the new order and refreshCallback is invoked
        // with it.
        val order = isPositiveOrderFromSetting()
        if (positiveOrder != order) {
            positiveOrder = order
            model?.setPositiveOrder(order)
            refreshCallback?.invoke(positiveOrder)
        }
    }

    open fun prepareThumbnail(viewData: TViewData, index: Int, drawable: Drawable? = null) {}

    private fun freeActiveViewData() {
        // Frees each position of the current active range; used by onCleared and
        // releaseViewDataAndRange.
        for (i in reloadInfo.activeRange.start..reloadInfo.activeRange.end) {
            freeViewDataIfNeed(i)
        }
    }

    fun releaseViewDataAndRange() {
        GLog.d("ListViewModel", "releaseViewDataAndRange")
        freeActiveViewData()
        // Visible and active ranges are reset, but the cache range and cache array are left as
        // they are.
        reloadInfo.visibleRange.reset()
        reloadInfo.activeRange.reset()
    }

    /**
     * 获取当前持有并且需要展示的数据快照
     */
    fun getSnapshot(): Snapshot<TData> {
        val visibleIndexRange = reloadInfo.visibleRange
        // Missing cache entries are dropped, so the item list can be shorter than the range it is
        // paired with.
        val range = IntRange(visibleIndexRange.start, visibleIndexRange.end)
        val itemList = getCacheData(range)
            .filterNotNull()
        return Snapshot(0L, totalSize, range, itemList)
    }

    /**
     * Null when reloadInfo has no cache entry for the position.
     */
    fun getCacheData(position: Int): TData? = reloadInfo.getCacheItemInfo(position)?.item

    fun getCacheData(positionRange: IntRange): List<TData?> =
        positionRange.map(this::getCacheData)

    /**
     * 清理缓存数组中指定位置的数据
     */
    @VisibleForTesting
    fun clearSlot(slot: Int) {
        // Takes a slot in the cache array, not a list position; callers map positions with modulo
        // cacheSize.
        reloadInfo.cacheDataArray[slot] = null
    }

    override fun addStyle(type: StyleType, styleData: StyleData) {
        stylePool.addStyle(type, styleData)
    }

    override fun getStyle(type: StyleType) = stylePool.getStyle(type)

    override fun clearAllStyle() {
        stylePool.clearAllStyle()
    }

    /**
     * The explicit super calls pick the ILoadTaskOwner default for each of these lifecycle
     * queries.
     */
    override fun isOnPreload() = super<ILoadTaskOwner>.isOnPreload()

    override fun isOnPause() = super<ILoadTaskOwner>.isOnPause()

    override fun isInForeground() = super<ILoadTaskOwner>.isInForeground()

    override fun isInBackground() = super<ILoadTaskOwner>.isInBackground()

    override fun isOnStart() = super<ILoadTaskOwner>.isOnStart()

    override fun isOnCreate() = super<ILoadTaskOwner>.isOnCreate()

    override fun isOnDestroy() = super<ILoadTaskOwner>.isOnDestroy()

    override fun isChild() = super<ILoadTaskOwner>.isChild()

    override val container: String? = null

    override fun hasAffinity() = super<ILoadTaskOwner>.hasAffinity()

    override val affinities: Set<String>? = null

    override fun hasLinkages() = super<ILoadTaskOwner>.hasLinkages()

    override val linkages: Set<String>? = null

    /**
     * Reports the lifecycle event tracked by the base view model to the task manager.
     */
    override val lifeCycleEvent: Lifecycle.Event
        get() = lifeEvent

    /**
     * Used as the session name in init and in most log lines; subclasses override it.
     */
    open val tag: String
        get() = "ListViewModel"

    companion object {
        /**
         * Cap passed to the session in init.
         */
        const val THUMBNAIL_JOB_LIMIT = 4
    }
}
