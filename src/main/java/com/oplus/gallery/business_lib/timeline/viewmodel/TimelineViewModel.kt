/*
 * Backs a timeline screen. It keeps one sliding window per timeline type in a
 * SlidingWindowManager, builds reload tasks for those windows and submits them to the task-manage
 * ability, and turns finished reloads into item diffs, time-node updates and ReloadListener
 * callbacks. Most reload requests pass through refresh(needRequestFirstPage, task), which drops or
 * defers a task based on needSkipRefreshData, the started flag and queued handler messages.
 * onReloadFinish then resubmits the same task while more pages remain, or else reloads time nodes
 * and location titles. Selection goes to an ISelectionModel, while NodeSelectionCache records for
 * each time node whether all of its items are selected. init must run before the window-based
 * calls do anything, because they reach the manager through null-safe calls.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.BusinessActionRunnable
import com.oplus.aiunit.vision.ContentChangedListener
import com.oplus.aiunit.vision.DispatchingHandlerCallback
import com.oplus.aiunit.vision.MultiListenerAdapter
import com.oplus.aiunit.vision.TimelineLocationCallback
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.controller.IPersonalFilter
import com.oplus.gallery.business_lib.controller.PersonalFilterController
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.NodeQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.model.selection.Selection
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.timeline.data.TimelineMapTitleMaker
import com.oplus.gallery.business_lib.timeline.data.isSelectionEnable
import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import com.oplus.gallery.business_lib.timeline.diff.isNullOrEmpty
import com.oplus.gallery.business_lib.timeline.thumbnailload.ThumbTaskStrategy
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ext.runNotOnUiThread
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.framework.abilities.data.Snapshot
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import com.oplus.gallery.framework.abilities.data.timeline.PickedDayModel
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.app.UI
import java.io.PrintWriter
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Abstract base that acts as the ReloadCallback of every task it creates. Subclasses can override
 * createReloadTask, getSelectionModel, getThumbTaskStrategy, reloadAllTimeNodes and the empty
 * hooks setRangeOfFirstLoad and onReloadFinished.
 */
abstract class TimelineViewModel(application: Application) : BaseViewModel(application),
    TimeReloadTask.ReloadCallback, Selection, NodeSelection, OnSelectionListener<Path>,
    SlidingDataListener, ILoadTaskOwner, IPersonalFilter {

    /**
     * Includes the runtime subclass's simple name, so log lines from different timeline screens
     * can be told apart.
     */
    val tag: String = "TIMELINE.${javaClass.simpleName}"

    /**
     * Set through setUpdateViewCallback, which also hands it to every window; checkNodeSelected
     * and onSelectionChange ask it to redraw the current window type.
     */
    internal var updateViewCallback: UpdateViewCallback? = null

    /**
     * requestInvalidate receives a window type, or "INVALID" when there is no current window.
     */
    interface UpdateViewCallback {
        fun requestInvalidate(type: String)
    }

    /**
     * Selection
     */
    internal var selectionListener: OnSelectionListener<Path>? = null
    /**
     * Stays -1 until one of the enterSelectionMode overloads stores the id returned by
     * createSelectionData.
     */
    var selectionDataId: Int = -1

    /**
     * Backed by the model that SelectionModelCache returns for the all-pictures album key. Every
     * method here reaches it through getSelectionModel, never through this field, so a subclass
     * override of that getter replaces it everywhere, including in the manager built by init.
     */
    internal val selectionModel: ISelectionModel<Path> = NodeQuickSelectionModel().apply {
        setRealModel(SelectionModelCache.getAlbumCache("/Local/AllPicture"))
    }
    /**
     * Receives the limit type whenever an item or node is refused. postValue is used because
     * selectAllInNode can reach this from a background coroutine.
     */
    private val mutableSelectLimit = MutableLiveData<SelectLimitType>()
    val selectLimitLiveData: LiveData<SelectLimitType> = mutableSelectLimit

    /**
     * Setting a listener replays the current state at once. Each window whose
     * reloadInfo.totalCount is not -1 (that is, already reloaded) gets onUpdateTimeNodes with its
     * present nodes and no diff, so a listener attached late still sees the loaded data.
     */
    var reloadListener: ReloadListener? = null
        set(value) {
            field = value
            slidingWindowManager?.forEachWindow {
                if (it.reloadInfo.totalCount != -1) {
                    reloadListener?.onUpdateTimeNodes(
                        it.type, it.reloadInfo.totalCount, it.timelineInfo.timeNodes
                    )
                }
            }
        }

    /**
     * Sliding Window
     */
    internal var slidingWindowManager: SlidingWindowManager? = null

    /**
     * Volatile because it is written and read from different threads. Only the change from true to
     * false triggers work. For example, with old true and new false, needRefresh is !false && true
     * = true, and the current window is reloaded. A change from false to false, or any change to
     * true, submits nothing.
     */
    @Volatile
    var needSkipRefreshData = false
        set(value) {
            // Logs the current window, the old and new values and the started flag before the
            // field changes.
            GLog.d(tag, "needSkipRefreshData. type:${slidingWindowManager?.curWindow}, new:$value, " +
                    "old:$field, isStart:$started")
            // Computed from the old field before the assignment, because it needs the previous
            // value.
            val needRefresh = !value && field
            field = value
            if (needRefresh) {
                refresh(task = createReloadTask(slidingWindowManager?.curWindow, reloadFrom = "needSkipRefreshData"))
            }
        }

    /**
     * Reload
     */
    private val reloadInfoMap = hashMapOf<String, TimelineReloadInfo>()
    /**
     * Keyed by model type. registerContentChangedListener consults it so the shared listener is
     * registered once per model type, and init and updateSlidingWindows clear it before installing
     * new windows.
     */
    private val contentChangedListenerMap = hashMapOf<String, OnContentChangedListener>()
    /**
     * Holds tasks that refresh deferred while the screen was stopped and the app was not in the
     * foreground. onStart resubmits the ones whose type differs from the current window, because
     * the current window gets a fresh task there, and then clears the list.
     */
    private val pendingReloadTasks = ArrayList<TimeReloadTask>()
    /**
     * Starts as ("EMPTY", null) so observers always receive a pair, never null.
     */
    private val dataChange = MutableLiveData(Pair("EMPTY", null as DiffResult?))
    /**
     * Every assignment is forwarded with postValue, so it can be assigned from any thread. Reading
     * it returns the last assigned pair even before the LiveData has dispatched, which
     * onReloadFinish relies on when it checks the previous diff.
     */
    private var dataChangeProxy: Pair<String, DiffResult?> by Delegates.observable(
        Pair<String, DiffResult?>("EMPTY", null)
    ) { _, _, newValue ->
        dataChange.postValue(newValue)
    }

    /**
     * Title maker
     */
    private val titleMakerMap = mutableMapOf<TimeNodeType, TimelineMapTitleMaker>()

    /**
     * Async load Location
     */
    private val visibleNodeRangeMap = mutableMapOf<String, IntRange>()

    /**
     * Starts true, is cleared by onStop and is set again by onStart. refresh defers tasks only
     * while it is false and the app is not running in the foreground.
     */
    private var started = true
    /**
     * Runs on the main looper. refresh checks its queue for a pending message tied to a model
     * type, onReloadFinish posts a delayed runnable to it, and onDestroy removes everything from
     * it.
     */
    internal val handler = Handler(Looper.getMainLooper(), DispatchingHandlerCallback(this, 3))
    internal val timeInterval = TimeInterval()
    /**
     * A single instance is registered on every window's model. setDataModel, onDestroy and
     * onCleared unregister this same instance.
     */
    private val contentChangedListener: OnContentChangedListener = ContentChangedListener(this, 1)

    /**
     * Receives reload events per window type. The setter of reloadListener replays
     * onUpdateTimeNodes for windows that have already loaded.
     */
    interface ReloadListener {
        fun onReloadStart(type: String)
        fun onReloadFinish(type: String)
        fun onReloadCancelOrInterrupt(type: String)
        // diffResult defaults to null, which is what the replay in the reloadListener setter
        // sends.
        fun onUpdateTimeNodes(type: String, totalCount: Int, timeNodes: List<TimeNode>, diffResult: DiffResult? = null)
    }

    /**
     * Must be set before init or updateSlidingWindows. When true, both ask the personal filter
     * controller to prepare right after the windows are installed.
     */
    var isSupportedPersonalFilter: Boolean = false

    /**
     * These task-owner properties default to null or false here, and subclasses can override them.
     */
    override val affinities: Set<String>? = null

    override val linkages: Set<String>? = null

    override val container: String? = null

    /**
     * Reports the lifecycle event tracked by the base view model.
     */
    override val lifeCycleEvent: Lifecycle.Event get() = lifeEvent

    override fun enlargeContent(sWindow: BaseSlidingWindow): Boolean = false

    /**
     * 切换默认排序方式
     */
    internal val positiveOrderData = MutableLiveData(isPositiveOrderFromSetting())
    val isPositiveOrder: LiveData<Boolean> = positiveOrderData

    /**
     * 指定数据当前数量
     */
    private val mutableSpecifiedCountMap = mutableMapOf<String, MutableLiveData<Bundle>>()
    val specifiedCountMap: Map<String, LiveData<Bundle>> = mutableSpecifiedCountMap

    /**
     * Posted true when selection mode is entered and false when it is exited.
     */
    private val selectionModeData = MutableLiveData<Boolean>()
    val isSelectionMode: LiveData<Boolean> = selectionModeData

    /**
     * 个人筛选的处理逻辑
     */
    open fun getPersonalFilterController(): PersonalFilterController {
        return personalFilterControllerLazyProvider.value
    }

    /**
     * Delegates to the controller, which creates it if needed.
     */
    override fun getAllPersonalFilters(): Map<DataFilterType.DataFilterProperty, Set<Int>> {
        return getPersonalFilterController().getAllPersonalFilters()
    }

    /**
     * Marks the current model dirty and reloads it with needRequestFirstPage false. Because
     * skipping applies only to first-page requests, needSkipRefreshData cannot suppress a filter
     * change.
     */
    val onPersonalFilterRefresh: () -> Unit = {
        refresh(false, "onFilter", true)
    }

    /**
     * lazy defers building the controller until getPersonalFilterController is first called, which
     * is after construction, so onPersonalFilterRefresh is already set by then.
     */
    private val personalFilterControllerLazyProvider = lazy {
        PersonalFilterController(CurrentTimeModelProvider(this), onPersonalFilterRefresh)
    }

    init {
        session.name = "TimelineVM"
    }

    /**
     * Returns null at the first missing step: no GalleryApplication ability, no MediaItem for the
     * path, or no resource key. The requested size is the current window's thumbnailType, or the
     * micro thumbnail key when there is no window. The callers are worker-thread methods.
     */
    private fun loadThumbnailBitmap(path: Path): Bitmap? {
        val apiAbility = (this.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IResourcingAbility::class.java) ?: return null

        val mediaItem =
            DataManager.getMediaObject(path) as? MediaItem ?: return null
        val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem) ?: return null

        val expectSize = slidingWindowManager?.curWindow?.swConfig?.thumbnailType
            ?: ThumbnailSizeUtils.getMicroThumbnailKey()

        val result = apiAbility.requestBitmap(resourceKey, ResourceGetOptions(expectSize))
        return result?.result as Bitmap?
    }

    /**
     * Checks a whole node's paths in one call. A refusal is published on selectLimitLiveData and
     * false is returned.
     */
    private fun checkTimeNodeSelectable(nodePaths: List<Path>): Boolean {
        val limitType = getSelectionModel().getItemsSelectLimitType(nodePaths)
        val selectable = limitType == SelectLimitType.NO_LIMIT
        if (!selectable) {
            mutableSelectLimit.postValue(limitType)
        }
        return selectable
    }

    /**
     * Returns true for an empty list, because all holds on no elements.
     */
    internal fun isPathsAllSelected(paths: List<Path>): Boolean {
        return paths.all { getSelectionModel().isItemSelected(it) }
    }

    /**
     * Reads range.length() paths from the current window's model, starting at range.first, and
     * stops at the first unselected one. If there is no manager or window, the list is empty and
     * the result is true.
     */
    internal fun isSelectAllBetweenRange(range: IntRange): Boolean {
        val paths = slidingWindowManager?.curWindow?.model?.getPaths(range.first, range.length())
            ?: emptyList()
        for (path in paths) {
            if (!getSelectionModel().isItemSelected(path)) {
                GLog.d(tag, "isSelectAllBetweenRange. path:$path is no selected")
                return false
            }
        }
        return true
    }

    /**
     * Runs the path scan on the CPU dispatcher so checkNodeSelected can call it from a Main
     * coroutine.
     */
    internal suspend fun isSelectAllPathOnCPU(range: IntRange): Boolean {
        return withContext(Dispatchers.CPU) {
            isSelectAllBetweenRange(range)
        }
    }

    /**
     * Registers at most once per model type. A second window with the same model type does not
     * register again, so its model gets no listener from this method.
     */
    private fun registerContentChangedListener(sWindow: BaseSlidingWindow) {
        if (contentChangedListenerMap[sWindow.model.modelType] == null) {
            sWindow.model.registerContentChangedListener(contentChangedListener)
            contentChangedListenerMap[sWindow.model.modelType] = contentChangedListener
        }
    }

    /**
     * The node flag is set to true inside the provider lambda, so it changes when the selection
     * model asks for the paths, together with handing them over as a set.
     */
    private fun selectAll(nodeIndex: Int, pathsProvider: () -> List<Path>) {
        getSelectionModel().selectAll {
            val nodePaths = pathsProvider()
            nodeSelectionUpdater.updateByNodeIndex(nodeIndex, true)
            nodePaths.toSet()
        }
    }

    /**
     * Looks the window up again for each index. Indices without cached data are skipped, so the
     * list can be shorter than the range, and an unknown type gives an empty list.
     */
    fun getMediaItemsInRange(type: String, range: IntRange): MutableList<MediaItem> {
        val items = arrayListOf<MediaItem>()
        range.forEach {
            slidingWindowManager?.slidingWindow(type)?.reloadInfo?.let { reloadInfo ->
                reloadInfo.getCacheData(it)?.item?.let { mediaItem ->
                    items.add(mediaItem)
                }
            }
        }
        return items
    }

    /**
     * 加载范围内图集对应的地标信息
     */
    fun loadLocationTitles(type: String, nodeRange: IntRange, entrance: String) {
        val priority = taskConfigStrategy.getPriority(this, slidingWindowManager?.curWindow)
        val task = object : AbsLoadTask<Unit>(LOCATION_TASK_NAME, this@TimelineViewModel, priority, entrance) {
            // Adds the type and node range to the task's description for logging.
            override val extra: String get() {
                return "type:$type,nodeRange:$nodeRange"
            }

            override fun onRunning(): Unit? {
                val timelineInfo = timelineInfo(type) ?: return null
                // Gives up when the range reaches past the known nodes. For example, with 10 nodes
                // and range 5..10, 10 <= 10 holds and nothing loads.
                if (timelineInfo.timeNodeSize <= nodeRange.last) {
                    return null
                }
                for (index in nodeRange) {
                    val timeNode = timelineInfo.getTimeNode(index) ?: continue
                    val startTime = System.currentTimeMillis()
                    // The node type is read again for every node. If the window or its config is
                    // gone, the loop stops, and nodes without a TimelineMapTitleMaker for that
                    // type are skipped by the ?. call.
                    val curNodeType = getSwManager()?.slidingWindow(type)
                        ?.swConfig?.nodeType ?: break
                    // Only cached items of the node's item range are searched, so uncached items
                    // add no locations.
                    val search = getMediaItemsInRange(type, timeNode.itemRange)
                    titleMakerMap[curNodeType]?.loadLocationList(
                        curNodeType, timeNode.position, search,
                        TimelineLocationCallback(this@TimelineViewModel, timeNode, type, startTime)
                    )
                }
                return null
            }
        }
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ITaskManageAbility::class.java)
            ?.use { it.submitTask(task) }
    }

    /**
     * The selection check runs on CPU, then the cache is updated and a redraw is requested back on
     * Main, so the node header matches the item states.
     */
    override fun checkNodeSelected(nodeIndex: Int, range: IntRange) {
        launch(Dispatchers.Main) {
            val isSelectAll = isSelectAllPathOnCPU(range)
            nodeSelectionUpdater.updateByNodeIndex(nodeIndex, isSelectAll)
            updateViewCallback?.requestInvalidate(getSwManager()?.curWindow?.type ?: "INVALID")
        }
    }

    /**
     * Returns null for a null window. By default, needCheckTotal is true only when the window
     * already knows its totalSize (not -1) and the manager reports it started. Diffing is enabled
     * only when both the config and needCheckTotal allow it, so reloadAllTimeNodes, which passes
     * false, never diffs. The window's model must be a BaseTimelineModel, or the cast throws.
     */
    open fun createReloadTask(
        sWindow: BaseSlidingWindow?,
        needCheckTotal: Boolean = sWindow != null && sWindow.totalSize != -1
                && (slidingWindowManager?.isStart(sWindow) ?: false),
        reloadFrom: String?
    ): TimeReloadTask? {
        if (sWindow == null) {
            return null
        }
        val taskName = taskConfigStrategy.getTaskName(sWindow)
        val priority = taskConfigStrategy.getPriority(this, sWindow)
        val type = sWindow.swConfig.type
        val timelineInfo = sWindow.timelineInfo
        val rangeInfo = sWindow.rangeInfo
        val model = sWindow.model as BaseTimelineModel
        val reloadInfo = sWindow.reloadInfo
        val supportDiff = sWindow.swConfig.supportDiff && needCheckTotal
        return DiffTimeReloadTask(
            taskName,
            this,
            priority,
            reloadFrom,
            type,
            timelineInfo,
            rangeInfo,
            model,
            reloadInfo,
            supportDiff
        ).apply {
            // Routes the task's start, finish, cancel and node-update callbacks back to this view
            // model.
            reloadCallback = this@TimelineViewModel
        }
    }

    /**
     * 清除某时间类型下可视范围内需要重新加载的标题的脏数据变量
     */
    internal fun clearLocationTitleDirty(type: String) {
        val timeInfo = timelineInfo(type) ?: return
        val range = visibleNodeRangeMap[type] ?: return
        if (timeInfo.timeNodeSize <= range.last) {
            return
        }
        range.forEach {
            val timeNode = timeInfo.getTimeNode(it) ?: return@forEach
            if (timeNode.extraInfo.getBoolean("locationTitleDirty")) {
                timeNode.resetExtraInfo(false, false)
            }
        }
    }

    fun dump(writer: PrintWriter) {
        slidingWindowManager?.dump(writer)
    }

    /**
     * Visits every window with a NodeTypeReloadAction built from the node type, the model type and
     * the source window.
     */
    fun reloadTimeNodesByNodeType(nodeType: TimeNodeType, modelType: String, task: BaseSlidingWindow) {
        GLog.d(tag, "reloadTimeNodesByNodeType, nodeType=$nodeType, modelType=$modelType")
        slidingWindowManager?.forEachWindow(NodeTypeReloadAction(nodeType, modelType, task, this))
    }

    /**
     * Posts true at once, unlike the viewType overload, which posts only after the asynchronous
     * pass over the windows.
     */
    override fun enterSelectionMode(): Int {
        selectionDataId = getSelectionModel().createSelectionData()
        selectionModeData.postValue(true)
        return selectionDataId
    }

    /**
     * Drops the selection data, clears every node flag, re-applies selection state to the windows
     * off the UI thread, then posts false.
     */
    override fun exitSelectionMode() {
        getSelectionModel().destroySelectionData()
        nodeSelectionUpdater.reset()
        forEachWindowAsync()
        selectionModeData.postValue(false)
    }

    /**
     * 修正bitmap旋转角度
     */
    private fun Bitmap.rotateThumbnailIfNeeded(mediaItem: MediaItem?): Bitmap {
        return mediaItem?.run {
            if (getThumbnailRotation() % 360 != 0) {
                BitmapUtils.rotateBitmap(this@rotateThumbnailIfNeeded, rotation, false)
            } else {
                this@rotateThumbnailIfNeeded
            }
        } ?: this
    }

    /**
     * The lock covers only handing the block to runNotOnUiThread; the walk over the windows
     * happens inside that block. The optional callback is passed to SelectionStateApplier together
     * with the manager.
     */
    @Synchronized
    internal fun forEachWindowAsync(callback: (() -> Unit)? = null) {
        runNotOnUiThread {
            val swManager = getSwManager()
            swManager?.forEachWindow(SelectionStateApplier(swManager, callback, this@TimelineViewModel))
        }
    }

    /**
     * Exposes the same mutable LiveData that dataChangeProxy posts to.
     */
    val dataChangeLiveData: MutableLiveData<Pair<String, DiffResult?>>
        get() = dataChange

    /**
     * Produces a snapshot of the visible items. In positive order the visible range is mirrored
     * against totalSize: with totalSize 100 and visible 10..19, start is 100-19-1 = 80 and end is
     * 100-10-1 = 89. The items are read from 80..89 and then reversed. The order comes from the
     * settings DM, not from positiveOrderData. A missing window, a missing or empty range, or an
     * empty result returns INVALID_SNAPSHOT.
     */
    @Suppress("UNCHECKED_CAST")
    val snapshot: Snapshot<MediaItem>
        get() {
            val type = this.getCurrentWindowType()
            val totalSize = slidingWindowManager?.curWindow?.timelineInfo?.totalSize()
                ?: return Snapshot.INVALID_SNAPSHOT as Snapshot<MediaItem>
            val positiveOrder = ApiDmManager.getSettingDM().isPositiveOrder()
            val visibleRangeValue = slidingWindowManager?.slidingWindow(type)?.rangeInfo?.visibleRange
            if (visibleRangeValue == null || visibleRangeValue.isEmpty()) {
                return Snapshot.INVALID_SNAPSHOT as Snapshot<MediaItem>
            }
            val visibleRange = if (positiveOrder) {
                val start = totalSize - visibleRangeValue.last - 1
                val end = totalSize - visibleRangeValue.first - 1
                IntRange(start, end)
            } else {
                visibleRangeValue
            }
            if (visibleRange.isEmpty()) return Snapshot.INVALID_SNAPSHOT as Snapshot<MediaItem>
            val mediaItems = getMediaItemsInRange(type, visibleRange)
            if (positiveOrder) {
                mediaItems.reverse()
            }
            return Snapshot(0L, totalSize, visibleRange, mediaItems)
        }

    /**
     * Returns -1 when there is no manager, no window of that type, or no matching path.
     */
    open fun getItemIndexByPath(type: String, path: String): Int {
        return slidingWindowManager?.slidingWindow(type)?.getItemIndexByPath(path) ?: -1
    }

    fun getMediaItemByIndex(type: String, index: Int): MediaItem? {
        return slidingWindowManager?.slidingWindow(type)?.getMediaItem(index)
    }

    /**
     * Falls back to the timeline-any album path when the current window holds no AlbumModel.
     */
    val modelPath: String
        get() = currentModelPath?.toString() ?: SourceConstants.Local.PATH_ALBUM_TIMELINE_ANY.toString()

    /** The path of the current window's album, null while no album model is loaded. */
    @get:JvmName("currentAlbumModelPath")
    val currentModelPath: Path?
        get() = (slidingWindowManager?.curWindow?.model as? AlbumModel)?.packedMediaSet?.path

    /**
     * Empty when there is no current window or model. setDataModel uses it as a map key after the
     * new model is installed.
     */
    val modelType: String
        get() = slidingWindowManager?.curWindow?.model?.modelType ?: ""

    /**
     * Resolves only positions whose data is in the current window's reload cache. Other positions
     * log a warning and return null, and the selection methods then refuse them.
     */
    open fun getPath(index: Int): Path? {
        val cacheData = slidingWindowManager?.curWindow?.reloadInfo?.getCacheData(index)
        cacheData?.item?.let {
            return it.path
        }
        GLog.w(tag) { "getPath: index=$index" }
        return null
    }

    /**
     * Creates one TimelineReloadInfo per type, sized by the window's dataCacheSize. A window of
     * that type must exist on first creation, or !! throws. The map is never cleared here, so
     * windows installed again by updateSlidingWindows get the same reload info back.
     */
    open fun getReloadInfo(type: String): TimelineReloadInfo {
        return reloadInfoMap.getOrPut(type) {
            val cacheSize = slidingWindowManager?.slidingWindow(type)!!.swConfig.dataCacheSize
            TimelineReloadInfo(cacheSize)
        }
    }

    /**
     * Passes 0 as the total when there is no current window.
     */
    override fun getSelectedItemCount(): Int {
        val totalCount = slidingWindowManager?.curWindow?.reloadInfo?.totalCount ?: 0
        return getSelectionModel().getSelectedItemCount(totalCount)
    }

    /**
     * Counts on CPU and calls handleFun back on Main.
     */
    override fun getSelectedItemImageAndVideoCount(handleFun: (Bundle) -> Unit) {
        launch(Dispatchers.Main) {
            val imageAndVideoCount = getSelectedItemImageAndVideoCountAsync()
            handleFun(imageAndVideoCount)
        }
    }

    /**
     * The image count is the selected total minus videos, and olive images are counted separately.
     * The three counts go into one Bundle under the key_*_count keys.
     */
    @WorkerThread
    suspend fun getSelectedItemImageAndVideoCountAsync(): Bundle {
        return withContext(Dispatchers.CPU) {
            val bundle = Bundle()
            val selectedItems = getSelectionModel().getSelectedItems()
            val videoCount = TypeFilterUtils.getSelectedVideoCount(selectedItems)
            val imageCount = selectedItems.size - videoCount
            val oliveImageCount = TypeFilterUtils.getSelectedOliveImageCount(selectedItems)
            bundle.putInt("key_image_count", imageCount)
            bundle.putInt("key_video_count", videoCount)
            bundle.putInt("key_olive_image_count", oliveImageCount)
            bundle
        }
    }

    override fun getSelectedItems(minCount: Int, maxCount: Int): Set<Path> {
        return getSelectionModel().getSelectedItems(minCount, maxCount)
    }

    override fun getSelectedItems(): Set<Path> {
        return getSelectionModel().getSelectedItems()
    }

    /**
     * Open so subclasses can supply another selection model. All selection code here goes through
     * this getter.
     */
    open fun getSelectionModel(): ISelectionModel<Path> {
        return selectionModel
    }

    fun getSwManager(): SlidingWindowManager? {
        return slidingWindowManager
    }

    /** Property form of [getSwManager], used by the selection helpers and subclasses. */
    @get:JvmName("swManagerValue")
    val swManager: SlidingWindowManager? get() = slidingWindowManager

    /**
     * Returns a new adapter on every call. init calls it once when building the manager.
     */
    open fun getThumbTaskStrategy(): ThumbTaskStrategy {
        return MultiListenerAdapter(this, 1)
    }

    /**
     * Null when there is no window of that type or its model is not an AlbumModel.
     */
    fun getTimeModelByType(type: String): AlbumModel? {
        return slidingWindowManager?.slidingWindow(type)?.model as? AlbumModel
    }

    override fun handleFilterResult(filterSelects: Map<DataFilterType.DataFilterProperty, Set<Int>>) {
        getPersonalFilterController().handleFilterResult(filterSelects)
    }

    /**
     * Hook run at the end of every onReloadFinish, including the paged case that resubmits the
     * task.
     */
    open fun onReloadFinished() {}

    /**
     * Builds a new SlidingWindowManager, installs the windows with the optional default type, and
     * wires each window: content listener, reload callback, shared reload info and a
     * specified-count LiveData. It then registers for selection changes and submits the first
     * reload with needRequestFirstPage false, so needSkipRefreshData cannot suppress it.
     */
    fun init(
        slidingWindows: List<BaseSlidingWindow>,
        defaultType: String? = null,
    ) {
        GLog.d(tag, "init, defaultType=$defaultType")
        positiveOrderData.value = isPositiveOrderFromSetting()

        session.changeLimitSize(4)

        slidingWindowManager = SlidingWindowManager(
            this,
            getSelectionModel(),
            getThumbTaskStrategy(),
            session
        )

        // Cleared before the windows are installed, so each new model type registers the shared
        // listener again.
        contentChangedListenerMap.clear()
        slidingWindowManager?.apply {
            setSlidingWindows(slidingWindows, defaultType)
            if (isSupportedPersonalFilter) {
                getPersonalFilterController().doPersonalFilterPrepareIfNeed()
            }
            forEachWindow {
                registerContentChangedListener(it)
                it.setReloadCallback(this@TimelineViewModel)
                it.setReloadInfo(getReloadInfo(it.type))
                mutableSpecifiedCountMap[it.type] = MutableLiveData()
            }
        }

        getSelectionModel().registerOnSelectionListener(this)
        refresh(false, createReloadTask(slidingWindowManager?.curWindow, reloadFrom = "init"))
    }

    /**
     * Creates one TimelineMapTitleMaker per node type except PICKED_YEAR. Windows of that type
     * then find no maker, so their location loads and title resets do nothing.
     */
    fun initTimelineMapTitleMaker(sourceClass: String?) {
        TimeNodeType.values().forEach {
            if (it == TimeNodeType.PICKED_YEAR) {
                return@forEach
            }
            titleMakerMap[it] = TimelineMapTitleMaker(it, sourceClass)
        }
    }

    /**
     * False for a position that getPath cannot resolve.
     */
    override fun isItemSelected(pos: Int): Boolean {
        val path = getPath(pos) ?: return false
        return getSelectionModel().isItemSelected(path)
    }

    /**
     * True only when the window's model is an AlbumModel whose filter map is non-empty.
     */
    fun isPersonalFiltered(type: String): Boolean {
        val selects = (slidingWindowManager?.slidingWindow(type)?.model as? AlbumModel)?.getAllFilters()
        return selects?.isNotEmpty() == true
    }

    override fun isPersonalFiltered(): Boolean {
        return isPersonalFiltered(getCurrentWindowType())
    }

    /**
     * Starts from the given pairs and skips their ids. For each selected path it scans the active
     * views, and at the first matching view not yet loaded it takes the cached thumbnail, or else
     * loads one through the resource ability, and then stops scanning. Selected paths with no
     * active view add nothing.
     */
    @WorkerThread
    fun loadAllSelectedBitmapFromCache(
        selectPathAndBitmapList: List<Pair<String, Bitmap>>
    ): List<Pair<String, Bitmap>> {
        val bitmapList = ArrayList<Pair<String, Bitmap>>()
        val loadedIds = ArrayList<String>()
        bitmapList.addAll(selectPathAndBitmapList)
        loadedIds.addAll(selectPathAndBitmapList.map { it.first })
        for (path in getSelectedItems()) {
            val activeViewArray = slidingWindowManager?.curWindow?.timelineInfo?.activeViewArray ?: emptyArray()
            for (data in activeViewArray) {
                if (data == null || !TextUtils.equals(data.id, path.toString()) || loadedIds.contains(data.id)) {
                    continue
                }
                val cachedBitmap = data.timeThumbnail?.bitmap
                if (cachedBitmap != null) {
                    bitmapList.add(Pair(data.id, cachedBitmap))
                    loadedIds.add(data.id)
                    break
                }
                loadThumbnailBitmap(path)?.let {
                    bitmapList.add(Pair(path.toString(), it))
                    loadedIds.add(path.toString())
                }
                break
            }
        }
        return bitmapList
    }

    /**
     * Builds the drag image list. Up to DragHelper.getBottomLayerNum() other selected items come
     * first, and the pressed item is appended last. loadedIds is seeded with the pressed item's
     * path so it is not picked as a bottom layer. Example with a limit of 3 and five selected
     * items, two of them visible with cached thumbnails: the first pass adds 2, the second loads 1
     * and stops at 3, and the pressed item makes 4.
     */
    @WorkerThread
    fun loadSelectedBitmap(index: Int): List<Pair<String, Bitmap>> {
        val bitmapList = ArrayList<Pair<String, Bitmap>>()
        val loadedIds = ArrayList<String>()
        getPath(index)?.let {
            loadedIds.add(it.toString())
        }
        // 先从当前可见缩略图中取已选项的图
        for (selectedPath in getSelectedItems()) {
            val activeViewArray = slidingWindowManager?.curWindow?.timelineInfo?.activeViewArray ?: emptyArray()
            for (data in activeViewArray) {
                if (data == null || !TextUtils.equals(data.id, selectedPath.toString())
                    || loadedIds.contains(data.id)
                ) {
                    continue
                }
                val cachedBitmap = data.timeThumbnail?.bitmap
                if (cachedBitmap != null) {
                    val mediaItem =
                        DataManager.getMediaObject(Path.fromString(selectedPath.toString())) as? MediaItem
                    bitmapList.add(Pair(data.id, cachedBitmap.rotateThumbnailIfNeeded(mediaItem)))
                    loadedIds.add(data.id)
                }
                break
            }
            // Stops as soon as the bottom-layer limit is reached, so cached thumbnails are
            // preferred over loads.
            if (bitmapList.size == DragHelper.getBottomLayerNum()) {
                break
            }
        }
        // 不足时再通过资源能力加载
        if (bitmapList.isEmpty() || bitmapList.size < DragHelper.getBottomLayerNum()) {
            for (selectedPath in getSelectedItems()) {
                if (!loadedIds.contains(selectedPath.toString())) {
                    loadThumbnailBitmap(selectedPath)?.let { bitmap ->
                        val mediaItem =
                            DataManager.getMediaObject(Path.fromString(selectedPath.toString())) as? MediaItem
                        bitmapList.add(Pair(selectedPath.toString(), bitmap.rotateThumbnailIfNeeded(mediaItem)))
                        loadedIds.add(selectedPath.toString())
                    }
                }
                if (bitmapList.size == DragHelper.getBottomLayerNum()) {
                    break
                }
            }
        }
        // When getPath resolved the index, the first loaded id is the pressed item's own path, so
        // its MediaItem sets the rotation. Otherwise it is the first selected item that was
        // loaded.
        val mediaItem = loadedIds.firstOrNull()?.let { DataManager.getMediaObject(Path.fromString(it)) as? MediaItem }
        val activeViewArray = slidingWindowManager?.curWindow?.timelineInfo?.activeViewArray ?: emptyArray()
        // The view slot is picked as index modulo the array size. An empty array skips the pressed
        // item.
        val data = if (activeViewArray.isEmpty()) null else activeViewArray[index % activeViewArray.size]
        if (data != null) {
            val cachedBitmap = data.timeThumbnail?.bitmap
            if (cachedBitmap != null) {
                bitmapList.add(Pair(data.id, cachedBitmap.rotateThumbnailIfNeeded(mediaItem)))
                return bitmapList
            }
            loadThumbnailBitmap(Path.fromString(data.id))?.let {
                bitmapList.add(Pair(data.id, it.rotateThumbnailIfNeeded(mediaItem)))
            }
        }
        return bitmapList
    }

    /**
     * Replaces the current window's model and its listener entry, then reloads. The old model's
     * listener is removed first.
     */
    fun setDataModel(model: BaseModel<MediaItem>) {
        slidingWindowManager?.curWindow?.model?.unregisterContentChangedListener(contentChangedListener)
        slidingWindowManager?.curWindow?.model = model
        GLog.d(tag, "setDataModel. model register listener:$model")
        model.registerContentChangedListener(contentChangedListener)
        // modelType now reads the newly assigned model, so the map entry is stored under the new
        // model's type.
        contentChangedListenerMap[modelType] = contentChangedListener
        getSelectionModel().registerOnSelectionListener(this@TimelineViewModel)
        refresh(task = createReloadTask(slidingWindowManager?.curWindow, reloadFrom = "setDataModel"))
    }

    /**
     * Hook called from onUpdateTimeNodes when a window's reload info reports its first reload.
     */
    open fun setRangeOfFirstLoad(slidingWindow: BaseSlidingWindow) {}

    /**
     * Forwards only. Unlike setVisibleRange, it records no node range and starts no location load.
     */
    fun setPreVisibleRange(type: String, itemRange: IntRange,
        blockRange: IntRange, nodeRange: IntRange) {
        slidingWindowManager?.setPreVisibleRange(type, itemRange, blockRange, nodeRange)
    }

    /**
     * Replaces the manager without registering listeners or callbacks on its windows.
     */
    fun setSwManager(manager: SlidingWindowManager?) {
        slidingWindowManager = manager
    }

    /**
     * Also pushes the callback into every existing window through InvalidateActionSetter.
     */
    fun setUpdateViewCallback(updateViewCallback: UpdateViewCallback) {
        this.updateViewCallback = updateViewCallback
        slidingWindowManager?.forEachWindow(InvalidateActionSetter(updateViewCallback))
    }

    /**
     * Records the node range per type, so switchSlidingWindow and reloadTimeLineMapTitleMaker can
     * reload titles for it later, then starts the location load.
     */
    fun setVisibleRange(type: String, itemRange: IntRange,
        blockRange: IntRange, nodeRange: IntRange) {
        slidingWindowManager?.setVisibleRange(type, itemRange, blockRange, nodeRange)
        visibleNodeRangeMap[type] = nodeRange
        loadLocationTitles(type, nodeRange, "setVisibleRange")
    }

    override fun submitSelection(completedHandle: (Set<Path>) -> Unit) {
        GLog.d(tag, "submit.")
        getSelectionModel().submit(completedHandle)
    }

    /**
     * Reloads the new window with needRequestFirstPage false, then reloads location titles if a
     * visible node range was recorded for that type.
     */
    fun switchSlidingWindow(type: String) {
        GLog.d(tag, "switchSlidingWindow, type=$type")
        slidingWindowManager?.switchSlidingWindow(type)
        slidingWindowManager?.slidingWindow(type)?.let {
            refresh(false, createReloadTask(it, reloadFrom = "switchSlidingWindow"))
        }
        if (visibleNodeRangeMap.keys.contains(type)) {
            loadLocationTitles(
                type = type,
                nodeRange = visibleNodeRangeMap.getValue(type),
                entrance = "switchSlidingWindow"
            )
        }
    }

    fun timelineInfo(type: String): TimelineInfo? {
        return slidingWindowManager?.slidingWindow(type)?.timelineInfo
    }

    /**
     * Returns a new EmptyTimelineReloadInfo on every call when there is no current window.
     */
    fun timelineReloadInfo(): TimelineReloadInfo {
        return slidingWindowManager?.curWindow?.reloadInfo ?: EmptyTimelineReloadInfo()
    }

    /**
     * Returns true only when this call selects the item. Deselecting also returns false, as do a
     * negative position, an unresolved path, missing view data and a refused selection.
     */
    override fun toggleItemSelection(pos: Int): Boolean {
        if (pos < 0) {
            return false
        }
        val path = getPath(pos)
        if (path == null) {
            return false
        }
        val timeViewData = slidingWindowManager?.curWindow?.getViewData(pos)
        if (timeViewData != null) {
            val selectable = timeViewData.isSelectionEnable()
            // 当选择模式可用且item已被选择时，取消选择
            if (selectable && getSelectionModel().isItemSelected(path)) {
                getSelectionModel().unSelectItem(pos, path)
            } else if (checkItemSelectable(path)) {
                getSelectionModel().selectItem(pos, path)
                return true
            }
        }
        return false
    }

    /**
     * Clears the node flag first, then hands the node's paths from the current model to
     * unSelectAll.
     */
    override fun unselectAllInNode(nodeIndex: Int, range: IntRange) {
        nodeSelectionUpdater.updateByNodeIndex(nodeIndex, false)
        getSelectionModel().unSelectAll {
            getSwManager()?.curWindow?.model?.getPaths(range.first, range.length())?.toSet() ?: emptySet()
        }
    }

    /**
     * Returns false, without changing anything, for a negative position, an unresolved path,
     * missing view data, a non-selectable view or an item that is not selected.
     */
    override fun unselectItem(pos: Int, isSidePick: Boolean): Boolean {
        if (pos < 0) {
            return false
        }
        val path = getPath(pos) ?: return false
        val timeViewData = slidingWindowManager?.curWindow?.getViewData(pos) ?: return false
        if (!timeViewData.isSelectionEnable() || !getSelectionModel().isItemSelected(path)) {
            GLog.d(tag, "unselectItem, item can not select or item is not selected")
            return false
        }
        getSelectionModel().unSelectItem(pos, path, isSidePick)
        return true
    }

    /**
     * Forwards to the manager only. positiveOrderData is not changed here.
     */
    fun updateOrder(positiveOrder: Boolean) {
        slidingWindowManager?.updateOrder(positiveOrder)
    }

    /**
     * If the current model is a PickedDayModel with a reload URI, a change on that URI is
     * announced before the windows are replaced. The current type is kept as the default. Unlike
     * init, this creates no specified-count LiveData, does not register for selection changes and
     * submits no refresh.
     */
    fun updateSlidingWindows(slidingWindows: List<BaseSlidingWindow>) {
        GLog.d(tag, "updateSlidingWindows, curType=${slidingWindowManager?.curWindow?.type}")
        (slidingWindowManager?.curWindow?.model as? PickedDayModel)?.getReloadUri()?.let { uri ->
            GLog.d(tag, Log.DEBUG) { "updateSlidingWindows, notifyChange model=${getSwManager()?.curWindow?.model}" }
            context.contentResolver?.notifyChange(uri, null)
        }
        contentChangedListenerMap.clear()
        slidingWindowManager?.apply {
            setSlidingWindows(slidingWindows, curWindow?.type)
            if (isSupportedPersonalFilter) {
                getPersonalFilterController().doPersonalFilterPrepareIfNeed()
            }
            forEachWindow {
                registerContentChangedListener(it)
                it.setReloadCallback(this@TimelineViewModel)
                it.setReloadInfo(getReloadInfo(it.type))
            }
        }
    }

    /**
     * Null when there is no manager.
     */
    fun windowCount(): Int? {
        return slidingWindowManager?.windowCount()
    }

    /**
     * Selection mode is posted from the callback given to forEachWindowAsync, not right away as in
     * the no-argument overload.
     */
    override fun enterSelectionMode(viewType: Int) {
        selectionDataId = getSelectionModel().createSelectionData(viewType)
        forEachWindowAsync {
            selectionModeData.postValue(true)
        }
    }

    /**
     * started is set before any refresh, so these tasks are submitted and not deferred again. The
     * current window gets a fresh task, and pending tasks of the same type are dropped as
     * duplicates.
     */
    override fun onStart() {
        super.onStart()
        GLog.d(tag, "onStart, sw:${slidingWindowManager?.curWindow}, " +
                "needSkipRefreshData:$needSkipRefreshData, reloadListener:$reloadListener")
        started = true
        positiveOrderData.value = isPositiveOrderFromSetting()
        slidingWindowManager?.start()
        refresh(task = createReloadTask(slidingWindowManager?.curWindow, reloadFrom = "onStart"))
        pendingReloadTasks.forEach { reloadTask ->
            if (reloadTask.type != slidingWindowManager?.curWindow?.type) {
                GLog.d(tag, "onStart, refresh pending task.type=${reloadTask.type}")
                refresh(task = reloadTask)
            }
        }
        pendingReloadTasks.clear()
    }

    /**
     * Registers this view model as a task owner with the task-manage ability before the base
     * onCreate runs.
     */
    override fun onCreate() {
        GLog.d(tag, "onCreate call register taskOwner")
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ITaskManageAbility::class.java)
            ?.use { it.register(this) }
        super.onCreate()
    }

    /**
     * Marks this owner as foreground with the task-manage ability, then resumes the windows and
     * every title maker.
     */
    override fun onResume() {
        super.onResume()
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ITaskManageAbility::class.java)
            ?.use { it.switchToForeground(this) }
        GLog.d(tag, "onResume, sw:${slidingWindowManager?.curWindow}")
        slidingWindowManager?.resume()
        titleMakerMap.values.forEach {
            it.resume()
        }
    }

    /**
     * Mirrors onResume: background state with the task-manage ability, then the windows and title
     * makers are paused.
     */
    override fun onPause() {
        super.onPause()
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ITaskManageAbility::class.java)
            ?.use { it.switchToBackground(this) }
        GLog.d(tag, "onPause, sw:${slidingWindowManager?.curWindow}")
        slidingWindowManager?.pause()
        titleMakerMap.values.forEach {
            it.pause()
        }
    }

    /**
     * After this, refresh defers tasks into pendingReloadTasks whenever the app is not running in
     * the foreground.
     */
    override fun onStop() {
        super.onStop()
        GLog.d(tag, "onStop," +
                "isStart=$started->false " +
                "sw:${slidingWindowManager?.lastWindow}" +
                "->${slidingWindowManager?.curWindow} ")
        started = false
        slidingWindowManager?.stop()
    }

    /**
     * Unregisters from the task ability, removes the shared listener from every model and destroys
     * the manager. Title makers are recycled on IO in AppScope, so that work is not tied to this
     * view model's scope. Selection listeners and all handler messages are then removed.
     */
    override fun onDestroy() {
        GLog.d(tag, "onDestroy, sw:${slidingWindowManager?.curWindow}")
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ITaskManageAbility::class.java)
            ?.use { it.unregister(this) }
        slidingWindowManager?.forEachWindow { it.model.unregisterContentChangedListener(contentChangedListener) }
        contentChangedListenerMap.clear()
        slidingWindowManager?.destroy()
        AppScope.launch(Dispatchers.IO) {
            titleMakerMap.values.forEach {
                it.recycleAll()
            }
        }
        getSelectionModel().unregisterOnSelectionListener(this)
        selectionListener = null
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Repeats the listener removal and manager destroy from onDestroy.
     */
    override fun onCleared() {
        super.onCleared()
        GLog.d(tag, "onCleared, model unregister listener")
        slidingWindowManager?.forEachWindow { it.model.unregisterContentChangedListener(contentChangedListener) }
        contentChangedListenerMap.clear()
        slidingWindowManager?.destroy()
    }

    /**
     * Reloads with the default needRequestFirstPage true, so needSkipRefreshData can suppress this
     * for the current window.
     */
    override fun onCacheRangeChanged(sWindow: BaseSlidingWindow) {
        GLog.d(tag, "onCacheRangeChanged, sw:$sWindow")
        refresh(task = createReloadTask(sWindow, reloadFrom = "onCacheRangeChanged"))
    }

    /**
     * Handles one finished page. If the task's window is gone, it logs and stops. It forwards the
     * loaded range, posts a diff for the current window when diffing applies, and updates the
     * specified count. With no more pages it reloads titles and nodes; otherwise it resubmits the
     * same task for the next page. It always refreshes the selected items and notifies the
     * listener and the hook.
     */
    final override fun onReloadFinish(reloadTask: TimeReloadTask) {
        val sWindow = slidingWindowManager?.slidingWindow(reloadTask.type) ?: run {
            GLog.e(tag, null, ReloadFinishLogger(reloadTask))
            return
        }

        val visibleRangeStart = reloadTask.reloadInfo.reloadStartPosition
        // Example: a start of 200 and a count of 100 give the range 200..299.
        val visibleRangeEnd =
            reloadTask.reloadInfo.let { it.reloadStartPosition + it.reloadCount - 1 }
        // A start position other than -1 means another page remains to be loaded.
        val hasMore = reloadTask.reloadInfo.reloadStartPosition != -1
        // A diff is also posted when the total drops to 0, so an emptied timeline is reported.
        val needPostDiff = hasMore || reloadTask.reloadInfo.totalCount == 0

        slidingWindowManager?.onContentChanged(reloadTask.reloadInfo, IntRange(visibleRangeStart, visibleRangeEnd))

        if (reloadTask.timelineInfo.swConfig.supportDiff && needPostDiff) {
            // Only the current window posts diffs. Background windows update only their content.
            if (slidingWindowManager?.curWindow == sWindow) {
                val diffResult = (reloadTask as? DiffTimeReloadTask)?.diffResult

                if (!diffResult.isNullOrEmpty()) {
                    GLog.d(tag, "onReloadFinish, task:${reloadTask.type}, post item diff. $diffResult")
                    // Posts the diff, schedules a follow-up runnable on the main handler 150 ms
                    // later, and reloads time nodes for windows of the same node type.
                    dataChangeProxy = Pair(reloadTask.type, diffResult)
                    handler.postDelayed(BusinessActionRunnable(diffResult, 25), 150L)

                    reloadTimeNodesByNodeType(sWindow.swConfig.nodeType, sWindow.model.modelType, sWindow)
                } else if (dataChangeProxy.second.isNullOrEmpty()) {
                    GLog.d(tag, "onReloadFinish, task:${reloadTask.type}, post null. $diffResult")
                    dataChangeProxy = Pair(reloadTask.type, null)
                }
            }
        }

        if (sWindow.updateSpecifiedCount()) {
            mutableSpecifiedCountMap[sWindow.type]?.postValue(sWindow.specifiedCount)
        }

        // Titles reload only for the current window. In the background only windows matching this
        // node type reload their nodes; in the foreground every window does.
        if (!hasMore) {
            if (slidingWindowManager?.curWindow?.type == reloadTask.type) {
                reloadTimeLineMapTitleMaker(reloadTask.type)
            }
            if (isInBackground()) {
                reloadTimeNodesByNodeType(sWindow.swConfig.nodeType, sWindow.model.modelType, sWindow)
            } else {
                reloadAllTimeNodes()
            }
        } else {
            // Pages through by submitting the same task again. It still passes refresh's skip and
            // defer checks.
            refresh(task = reloadTask)
        }

        getSelectionModel().updateSelectedItems()
        reloadListener?.onReloadFinish(reloadTask.type)
        onReloadFinished()

        GLog.d(tag, "onReloadFinish. task:${reloadTask.type}, hasMore:$hasMore, info:${reloadTask.reloadInfo}")
    }

    /**
     * Forwards the start event to the listener by window type.
     */
    final override fun onReloadStart(reloadTask: TimeReloadTask) {
        reloadListener?.onReloadStart(reloadTask.type)
    }

    /**
     * Forwards the cancel or interrupt event to the listener after logging it.
     */
    final override fun onReloadCancelOrInterrupt(reloadTask: TimeReloadTask) {
        GLog.d(
            tag, Log.DEBUG,
            "onReloadCancelOrInterrupt. task:${reloadTask.type}, info:${reloadTask.reloadInfo}"
        )
        reloadListener?.onReloadCancelOrInterrupt(reloadTask.type)
    }

    /**
     * Updates the flag of every node containing the index, then lets each window apply the item
     * state through SelectionStateUpdater.
     */
    override fun onSelectItemChange(index: Int, isSelected: Boolean) {
        nodeSelectionUpdater.updateByItemIndex(index, isSelected)
        slidingWindowManager?.let { swManager ->
            swManager.forEachWindow(SelectionStateUpdater(index, swManager, this, isSelected))
        }
    }

    /**
     * A null path means a bulk change: selection state is re-applied to every window off the UI
     * thread, and then the current window is redrawn on the UI dispatcher. A single path is
     * handled here only while the screen is not resumed; otherwise this method ignores it.
     */
    override fun onSelectionChange(path: Path?, state: NotifyState) {
        if (path == null) {
            forEachWindowAsync {
                launch(Dispatchers.UI.immediate) {
                    updateViewCallback?.requestInvalidate(getCurrentWindowType())
                }
            }
        } else if (!isResumed()) {
            val itemIndex = getItemIndexByPath(getCurrentWindowType(), path.toString())
            if (itemIndex == -1) {
                GLog.d(tag) { "onSelectionChange, item index not found. path:$path" }
                return
            }
            onSelectItemChange(itemIndex, isItemSelected(itemIndex))
        }
    }

    /**
     * Derives the total from the last node's range. For example, a last node covering 90..99 gives
     * 100, and no nodes give 0. A total differing from either the reload info or the window size
     * is written back and sent to the manager. Nodes then get cached location lists, and new nodes
     * get a false selection flag if the window supports selection. Finally the listener receives
     * the nodes and the diff.
     */
    override fun onUpdateTimeNodes(
        reloadTask: TimeReloadTask,
        timeNodes: List<TimeNode>,
        diffResult: DiffResult?
    ) {
        val sWindow = slidingWindowManager?.slidingWindow(reloadTask.type) ?: return
        val newTotal = if (timeNodes.isNotEmpty()) timeNodes.last().itemRange.last + 1 else 0
        if (newTotal != sWindow.reloadInfo.totalCount || newTotal != sWindow.totalSize) {
            sWindow.reloadInfo.totalCount = newTotal
            slidingWindowManager?.onSizeChanged(sWindow.reloadInfo, newTotal)
        }
        GLog.d(
            tag,
            "onUpdateTimeNodes. totalCount changed. type:${sWindow.swConfig.type}, " +
                    "oldCount:${sWindow.reloadInfo.totalCount}, " +
                    "count:$newTotal, nodeSize:${timeNodes.size}"
        )
        if (sWindow.reloadInfo.isFirstReload()) {
            setRangeOfFirstLoad(sWindow)
        }
        val nodeType = sWindow.swConfig.nodeType
        for (node in timeNodes) {
            node.locationList = titleMakerMap[nodeType]?.getLocationList(nodeType, node.position)
        }
        if (sWindow.swConfig.supportSelection) {
            nodeSelectionUpdater.updateNodesSelectionState(timeNodes)
        }
        reloadListener?.onUpdateTimeNodes(
            type = sWindow.type, totalCount = sWindow.reloadInfo.totalCount,
            timeNodes = timeNodes, diffResult = diffResult
        )
    }

    /**
     * When dirty is true the current model is forced dirty before the task is built, so the reload
     * does not reuse stale model data.
     */
    fun refresh(needRequestFirstPage: Boolean = true, reloadFrom: String, dirty: Boolean = false): Boolean {
        if (dirty) {
            slidingWindowManager?.curWindow?.model?.forceDirty()
        }
        return refresh(needRequestFirstPage, createReloadTask(slidingWindowManager?.curWindow,
            reloadFrom = reloadFrom))
    }

    /**
     * For windows that support selection, each active view's selection state is written to the
     * flag of the node containing it. The asynchronous pass then re-applies selection state to
     * every window.
     */
    fun refreshSelectedShow() {
        slidingWindowManager?.forEachWindow {
            if (!it.swConfig.supportSelection) {
                return@forEachWindow
            }
            val models = it.timelineInfo.activeViewArray
            models.indices.forEach { index ->
                val data = models[index] ?: return@forEach
                val position = data.position
                nodeSelectionUpdater.updateByItemIndex(
                    position, getSelectionModel().isItemSelected(Path.fromString(data.id)))
            }
        }

        forEachWindowAsync()
    }

    /**
     * Only stores the listener. The view model's own registration with the selection model happens
     * in init and setDataModel.
     */
    fun registerOnSelectionListener(selectionListener: OnSelectionListener<Path>) {
        this.selectionListener = selectionListener
    }

    /**
     * Builds a non-diffing task for every window and calls reloadTimeNodes on it directly. This
     * does not go through refresh, so the skip and defer rules do not apply.
     */
    open fun reloadAllTimeNodes() {
        GLog.d(tag, "reloadAllTimeNodes")
        slidingWindowManager?.forEachWindow {
            val task = createReloadTask(it, false, "reloadAllTimeNodes")
            task?.reloadTimeNodes()
        }
    }

    /**
     * 重新加载时间轴节点标题
     *
     * @param type 指定轴类型，如果为[null]，则清除所有标题缓存并加载当前轴的标题
     */
    fun reloadTimeLineMapTitleMaker(type: String? = null) {
        GLog.d(tag, "reloadTimeLineMapTitleMaker. type:$type")
        val clearNodeKey = if (type != null) {
            // Makers are keyed by node type, so clearing here also clears the cache for every
            // other window with the same node type.
            slidingWindowManager?.slidingWindow(type)?.swConfig?.nodeType?.let { titleMakerMap[it] }?.clearCache()
            type
        } else {
            titleMakerMap.values.forEach {
                it.clearCache()
            }
            slidingWindowManager?.curWindow?.type ?: ""
        }
        // Titles reload only when a visible node range has been recorded for the key. An empty key
        // from a missing window matches only if such a key was stored.
        if (visibleNodeRangeMap.keys.contains(clearNodeKey)) {
            loadLocationTitles(clearNodeKey, visibleNodeRangeMap.getValue(clearNodeKey),
                "reloadTimeLineMapTitleMaker")
        }
    }

    /**
     * Without a count limit, the paths are read when selectAll asks for them. With a limit, the
     * node's size is checked first and a refusal is posted. Otherwise the paths are fetched on
     * SINGLE_UN_BUSY, checked per item as a group, and then selected.
     */
    override fun selectAllInNode(nodeIndex: Int, range: IntRange) {
        if (!getSelectionModel().isNeedCheckCountLimit()) {
            selectAll(nodeIndex) {
                getSwManager()?.curWindow?.model?.getPaths(range.first, range.length()) ?: emptyList()
            }
            return
        }
        val newCount = range.length()
        val selectLimitType = getSelectionModel().preCheckCountLimit(newCount)
        if (selectLimitType != SelectLimitType.NO_LIMIT) {
            mutableSelectLimit.postValue(selectLimitType)
            return
        }
        launch(Dispatchers.SINGLE_UN_BUSY) {
            val startTime = System.currentTimeMillis()
            val nodePaths =
                getSwManager()?.curWindow?.model?.getPaths(range.first, range.length())
                    ?: emptyList()
            GLog.d(tag, "selectAllInNode nodePaths = ${nodePaths.size}, costTime = ${System.currentTimeMillis() - startTime} ms")
            if (!checkTimeNodeSelectable(nodePaths)) {
                GLog.d(tag, "selectAllInNode !checkTimeNodeSelectable(nodePaths) so return")
                return@launch
            }
            selectAll(nodeIndex) {
                nodePaths
            }
        }
    }

    /**
     * Returns false for a negative position, an unresolved or refused path, or an item already
     * selected. Otherwise it selects and returns true.
     */
    override fun selectItem(pos: Int, isSidePick: Boolean): Boolean {
        if (pos < 0) {
            return false
        }
        val path = getPath(pos)
        if (path == null || !checkItemSelectable(path)) {
            return false
        }
        if (getSelectionModel().isItemSelected(path)) {
            GLog.d(tag, "selectItem, item is already selected")
            return false
        }
        getSelectionModel().selectItem(pos, path, isSidePick)
        return true
    }

    /**
     * A refusal is published on selectLimitLiveData before false is returned, so the UI can
     * explain which limit applied.
     */
    internal fun checkItemSelectable(path: Path): Boolean {
        val limitType = getSelectionModel().getItemSelectLimitType(path)
        val selectable = limitType == SelectLimitType.NO_LIMIT
        if (!selectable) {
            mutableSelectLimit.postValue(limitType)
        }
        return selectable
    }

    /**
     * Returns "INVALID" when there is no current window, the same fallback used for redraw
     * requests.
     */
    fun getCurrentWindowType(): String {
        return slidingWindowManager?.curWindow?.type ?: "INVALID"
    }

    /**
     * The current window must hold an AlbumModel, because the plain cast throws otherwise. This
     * reads the model's path, while currentModelPath reads packedMediaSet's path and tolerates a
     * missing model.
     */
    fun getCurrentModelPath(): Path? {
        return (slidingWindowManager?.curWindow?.model as AlbumModel).path
    }

    /**
     * Returns true only when the task is submitted. A null task, or a task whose window is gone,
     * returns false. It also returns false when the handler already holds message 101 for the
     * model type, or when a first-page request hits needSkipRefreshData on the current window's
     * model type. While stopped and not in the foreground, the task is queued in
     * pendingReloadTasks instead.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun refresh(needRequestFirstPage: Boolean = true, task: TimeReloadTask? = null): Boolean {
        val curModelType = task?.let { slidingWindowManager?.slidingWindow(it.type)?.model?.modelType }
        if (task == null || curModelType == null) {
            GLog.w("BaseViewModel", "task is null")
            return false
        }
        val hasMessages = handler.hasMessages(101, curModelType)
        if (!hasMessages) {
            val skipRefresh = needRequestFirstPage && needSkipRefreshData
                    && curModelType == slidingWindowManager?.curWindow?.model?.modelType
            if (!skipRefresh) {
                if (!started && !ActivityLifecycle.isRunningForeground()) {
                    pendingReloadTasks.add(task)
                    return false
                }
                GLog.d(tag, "refresh modelType=$curModelType, task.type=${task.type}")
                (context.applicationContext as? GalleryApplication)?.getAppAbility(ITaskManageAbility::class.java)
                    ?.use { it.submitTask(task) }
                return true
            }
        }
        GLog.d(tag, "skip refresh sw:${slidingWindowManager?.curWindow}, isStart:$started, " +
                "skipRefresh:$needSkipRefreshData,modelType:$curModelType, hasMsg:$hasMessages}")
        return false
    }

    /**
     * Always false here.
     */
    override fun isSelectAll(): Boolean {
        return false
    }

    /**
     * Shared by the selection callbacks, checkNodeSelected, selectAll and onUpdateTimeNodes to
     * track whole-node selection.
     */
    internal val nodeSelectionUpdater = NodeSelectionCache()

    /**
     * Maps each node's item range to a pair: whether all of its items are selected, and the node
     * position. A ConcurrentHashMap is used because updates come from Main and from background
     * coroutines, and replacing values while iterating it does not throw.
     */
    internal class NodeSelectionCache {
        private val timeNodesCache = ConcurrentHashMap<IntRange, Pair<Boolean, Int>>()

        // Sets every range that contains the index. For example, node 0..9 at position 0 with
        // index 4 becomes (newValue, 0).
        fun updateByItemIndex(index: Int, newValue: Boolean) {
            timeNodesCache.forEach { (range, state) ->
                if (index in range) {
                    timeNodesCache[range] = Pair(newValue, state.second)
                }
            }
        }

        // Matches entries by their stored node position, not by range, and keeps the position.
        fun updateByNodeIndex(index: Int, newValue: Boolean) {
            timeNodesCache.forEach { (range, state) ->
                if (state.second == index) {
                    timeNodesCache[range] = Pair(newValue, index)
                }
            }
        }

        fun reset() {
            timeNodesCache.clear()
        }

        // Only adds ranges not yet present, starting at false. Existing flags survive a reload,
        // and a node whose range changed gets a new entry next to its old one until reset.
        fun updateNodesSelectionState(timeNodes: List<TimeNode>?) {
            timeNodes?.forEach {
                if (timeNodesCache[it.itemRange] == null) {
                    timeNodesCache[it.itemRange] = Pair(false, it.position)
                }
            }
        }
    }

    companion object {
        /**
         * Task name of every location-title load submitted by loadLocationTitles.
         */
        const val LOCATION_TASK_NAME = "LocationLoad"
    }
}
