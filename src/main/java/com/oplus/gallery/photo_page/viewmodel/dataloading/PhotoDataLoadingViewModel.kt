/*
 * Loads the photo page's window of media items from a data session into memory and publishes that
 * window, the focused item and a pending focus hint to observers. A GalleryPaging instance drives
 * each load: PhotoPagingSource answers index, count, version and range queries against
 * dataSession, and its loadData tries a chain of loaders in a fixed order. PhotoPagingDiffer turns
 * the old and new windows into insert, remove, move and change events. Work runs on the
 * task-manage ability or on workScope's IO dispatcher, notifications go to the main dispatcher,
 * and results reach onDataLoaded, which feeds DataLoadingDecider and refreshes the outputs.
 * Lifecycle callbacks mirror each event into lifeCycleEvent, the decider and the task-manage
 * ability; onDestroy undoes what onCreate registers and closes the sessions, and onCleared closes
 * the pager.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.oplus.aiunit.vision.DataLoadingObserver
import com.oplus.aiunit.vision.MultiListenerAdapter
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.gallerypaging.GalleryPaging
import com.oplus.gallery.foundation.gallerypaging.bean.DataResult
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig
import com.oplus.gallery.foundation.gallerypaging.bean.PagingConfig
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingDiffer
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingExecutor
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingSource
import com.oplus.gallery.foundation.gallerypaging.protocol.OnResultListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.lifecycle.SingleLiveEvent
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.DataSession
import com.oplus.gallery.framework.abilities.data.Dimension
import com.oplus.gallery.framework.abilities.data.IDataAbility
import com.oplus.gallery.framework.abilities.data.LoadOptions
import com.oplus.gallery.framework.abilities.data.OnContentChangedListener
import com.oplus.gallery.framework.abilities.data.Order
import com.oplus.gallery.framework.abilities.data.ShareSession
import com.oplus.gallery.framework.abilities.data.SortRule
import com.oplus.gallery.framework.abilities.data.feature.ICoverFeature
import com.oplus.gallery.framework.abilities.data.operator.IDefaultOperator
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.PhotoTrackConstant
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.PhotoTrackEnterEvent
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import com.oplus.gallery.framework.abilities.data.IOperator
import com.oplus.gallery.framework.abilities.taskmanage.config.ExecutorConfig
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent as PagingDiffEvent
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffEvent as PhotoDiffEvent
import com.oplus.gallery.framework.abilities.data.Snapshot

/**
 * 单图详情的数据加载viewModel
 *
 * <p>
 * 该类通过[dataAbility]获取的数据会话，加载显示到内存中的数据。
 * 整个窗口的数据将会由[galleryPaging]来进行维护
 */
class PhotoDataLoadingViewModel(
    override val pageViewModel: PhotoViewModel,
    private val workScope: CoroutineScope,
) : PhotoSubViewModel(pageViewModel) {
    /**
     * 业务侧查询数据的接口，业务返回的[DataSession]引用
     */
    var dataSession: DataSession<MediaItem>? = null

    /**
     * 业务侧分享数据的接口，业务返回的[ShareSession]引用
     */
    var shareSession: ShareSession? = null

    /**
     * Written only by updateFocusSuppression and reset to false whenever the focus slot, focus id
     * or page operation state is missing; the value is then passed to the transition along with
     * the focus slot.
     */
    internal var suppressOutputFocus: Boolean = false

    /**
     * Id of the item that applyPendingFocus should dispatch as the focus hint. onDataLoaded
     * overwrites it with the load key's id when the current focus slot falls outside the newly
     * loaded range; a null or empty value makes applyPendingFocus skip the dispatch.
     */
    internal var focusId: String? = null

    /**
     * Built on first access and reused for the rest of this view model's life.
     */
    internal val derivativeData: PhotoDerivativeData by lazy { PhotoDerivativeData(pageViewModel) }

    /**
     * 从应用中获取的数据能力，用于管理数据会话与分享会话
     */
    internal var dataAbility: IDataAbility? =
        (pageViewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IDataAbility::class.java)
            .also {
                // The lookup runs once, at construction. A null here makes onDestroy skip closing
                // both sessions.
                if (it == null) {
                    GLog.i(TAG) { "[init] data ability is null, please check your ability" }
                }
            }

    /**
     * 监听业务数据变更的回调。
     * 数据变化时通知[dataLoadingDecider]进行处理
     */
    internal val contentChangedListener: OnContentChangedListener = OnContentChangedListener {
        // Fires on any content change of the session it is registered with. onDestroy unregisters
        // it from dataSession, so dataSession must still point to the session it was registered
        // on.
        dataLoadingDecider.notifyEvent(DataLoadingDecider.StateEvent.DataSourceDirtyEvent)
    }

    /**
     * 加载数据项需要提供的参数
     */
    var loadOptions = createLoadOptions().also {
        // Rebuilt by preferenceListener whenever a preference in the watched file changes, so
        // findIndex and hasMatchingIndex always read the sort rule from the latest settings.
        GLog.i(TAG) { "[init] loadOptions=$it" }
    }

    /**
     * 当前加载数据时候的界面。用来在界面没有展示的时候做数据优先级调整操作
     */
    var lifeCycleEvent: Lifecycle.Event = Lifecycle.Event.ON_ANY

    /**
     * 当前提供数据的task owner
     */
    private val loadTaskOwner = PhotoLoadTaskOwner().also { owner ->
        GLog.d(TAG, 3) {
            "[loadTaskOwner] vm=${hashCode()}, loadTaskOwner=$owner"
        }
    }

    /**
     * 页面展示使用的焦点。
     *
     * 通常情况下焦点只提供初始可显示的焦点位置
     */
    internal val focusHintLiveData: MutableLiveData<DiffedPhotoFocusHint?> = MutableLiveData()

    /**
     * Holds the previous and the current focus item as a pair; it starts as null until
     * updateFocusItem first sets it. Exposed read-only as diffedFocusViewData.
     */
    private val focusViewDataFlow: MutableStateFlow<DiffedPhotoItemViewData?> =
        MutableStateFlow(null)

    /**
     * 已经加载到内存中的窗口数据信息
     */
    private val viewDataSetLiveData: MutableLiveData<DiffedPhotoViewDataSet?> = MutableLiveData()

    /**
     * 用于实现数据更新监听事件的分发
     */
    private val viewDataSetUpdatedEvent: SingleLiveEvent<Int> = SingleLiveEvent()

    /**
     * Sizes and sentinel values shared by the pager, the paging source and the focus logic.
     */
    companion object {
        private const val TAG = "PhotoDataLoadingViewModel"

        // Used both as the first PagingConfig argument and, multiplied by four, as the fourth.
        const val WINDOW_SIZE = 32
        const val ACTIVE_SIZE = 256
        const val CACHE_SIZE = 512

        const val OPERATOR_TOKEN_DATA = "operator_token_data_loading_reload"

        const val INVALID_PATH = ""

        // Not-found value: findIndex falls back when the session returns it, hasMatchingIndex
        // treats it as no match, and applyPendingFocus treats an indexOf result equal to it as an
        // item missing from the window.
        const val INVALID_INDEX = -1

        // Returned by getVersion while the session is null or closed, and mirrored by the -1L
        // defaults in toDiffedPhotoViewDataSet.
        const val INVALID_VERSION = -1L

        /**
         * 分页加载配置
         */
        private val PAGING_CONFIG = PagingConfig(
            WINDOW_SIZE,
            ACTIVE_SIZE,
            CACHE_SIZE,
            WINDOW_SIZE * 4,
        )
    }

    /**
     * 维护加载到内存中的图片数据的分页器
     */
    internal val galleryPaging = GalleryPaging.Builder<PhotoPagingLoadKey, PhotoItemViewData>()
        .setPagingConfig(PAGING_CONFIG)
        .setPagingSource(PhotoPagingSource())
        .setPagingDiffer(PhotoPagingDiffer())
        .setWorkExecutor(WorkExecutor())
        .setNotificationExecutor(NotificationExecutor())
        .addResultListener(PhotoResultListener())
        .build()

    /**
     * Reloads on the input item path and focus for the focus-hint reload types, and on focusId and
     * the focus slot otherwise (MultiListenerAdapter.onReload).
     */
    private val reloadListener: DataLoadingDecider.ReloadListener = MultiListenerAdapter(this, 0)
    /**
     * Must stay declared after reloadListener: property initializers run in declaration order, so
     * moving this line above it would pass a null listener into the decider at construction.
     * contentChangedListener only reads the decider inside its lambda, so it is unaffected by this
     * order.
     */
    internal val dataLoadingDecider: DataLoadingDecider = DataLoadingDecider(reloadListener)

    /**
     * Data class, so two keys are equal only when id, index and reloadType all match; index
     * defaults to INVALID_INDEX when the caller has no reference position.
     */
    data class PhotoPagingLoadKey(
        /**
         * 数据项的Path字符串
         */
        val id: String,
        /**
         * 当前加载数据时参考的索引
         */
        val index: Int = INVALID_INDEX,
        /**
         * 当前加载数据是哪种方式加载。
         */
        val reloadType: DataLoadingDecider.ReloadType,
    )

    /**
     * 是否有待分发的焦点提示
     */
    internal var pendingFocus: Boolean = true

    /**
     * 图片加载方式，这里为正序或者倒序
     */
    internal fun createLoadOptions(): LoadOptions {
        // 正序的加载则为正排序，否则为倒序的排序
        val sortRule = when {
            // Read again on every call, so a settings change takes effect the next time
            // preferenceListener rebuilds loadOptions. For example, positive order yields
            // SortRule(ASC, DateTaken), and any other setting yields SortRule(DESC, DateTaken).
            ApiDmManager.getSettingDM().isPositiveOrder() ->
                SortRule(Order.ASC, Dimension.DateTaken)

            else -> SortRule(Order.DESC, Dimension.DateTaken)
        }
        // Exactly one sort rule, always on the date-taken dimension.
        return LoadOptions(listOf(sortRule))
    }

    /**
     * Wraps a runnable as a task of the task-manage ability. Its name and priority come from
     * loadTaskOwner's strategy, so every submitted paging job carries the same owner and name.
     */
    private inner class RunnableLoadTask(private val runnable: Runnable) : AbsLoadTask<Unit>(
        loadTaskOwner.taskConfigStrategy.getTaskName<Any>(),
        loadTaskOwner,
        loadTaskOwner.taskConfigStrategy.getPriority<Any>(loadTaskOwner),
        TAG,
    ) {
        /**
         * 执行分页提交的加载工作
         */
        override fun onRunning() {
            // WorkExecutor passes the FutureTask here, so running it also completes the future it
            // returned.
            runnable.run()
        }

        override val extra: String
            get() = TAG
    }

    /**
     * Describes this page to the task-manage ability. lifeCycleEvent is read live from the view
     * model, so the ability sees each lifecycle change as soon as the matching callback has stored
     * it.
     */
    private inner class PhotoLoadTaskOwner : ILoadTaskOwner {
        override val id: String
            get() = "Photo"

        /**
         * Return the life cycle information of the page where the task is requested
         */
        override val lifeCycleEvent: Lifecycle.Event
            get() = this@PhotoDataLoadingViewModel.lifeCycleEvent

        /**
         * Return the container id of the page where the task is requested
         */
        override val container: String?
            get() = null

        /**
         * Return the ids associated with the page where the task is requested
         */
        override val linkages: Set<String>? by lazy { PhotoLoadTaskOwnerDefaults.PhotoLoadTaskOwnerPageNames() }

        /**
         * No affinities are declared; only linkages name related pages.
         */
        override val affinities: Set<String>?
            get() = null

        /**
         * Return the task configuration strategy for loading page data
         */
        override val taskConfigStrategy: TaskConfigStrategy by lazy {
            // The factory is invoked once, on first access, so the owner keeps one strategy
            // instance and one executor configuration for its whole life.
            PhotoLoadTaskOwnerDefaults.TaskConfigStrategyFactory(this@PhotoDataLoadingViewModel)()
        }
    }

    /**
     * Chooses where each paging job runs. The ability is fetched on every call and closed in
     * finally, so a closed ability is never reused across calls.
     */
    private inner class WorkExecutor : IPagingExecutor<Unit> {
        /**
         * 用于当前加载数据信息的线程切换。
         *
         * 如果有[ITaskManageAbility]的存在，优先使用[ITaskManageAbility]提供的线程切换功能。
         * 否则使用[workScope]提供的线程切换
         */
        override fun execute(command: Runnable): Future<Unit>? {
            // FutureTask(command, Unit) completes with Unit once the command has run, which gives
            // the pager a handle to wait on or cancel.
            val future = FutureTask(command, Unit)
            // Null when the application is not a GalleryApplication or when the ability is not
            // provided, which leads to the workScope path below.
            val taskManageAbility = (pageViewModel.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(ITaskManageAbility::class.java)
            // 提交失败时返回false，能力不可用或提交异常时为null
            val submitted = taskManageAbility?.let { ability ->
                try {
                    // == true turns a nullable or false result into false, so only an explicit
                    // acceptance by the ability counts as submitted.
                    ability.submitTask(RunnableLoadTask(future)) == true
                } catch (e: Throwable) {
                    GLog.e("CloseableExt", "safeUse: ", e)
                    null
                } finally {
                    // runCatching keeps an exception thrown by close from escaping after the
                    // submission result has already been decided.
                    runCatching { ability.close() }
                }
            }
            // Three cases: true hands back the queued future; false returns null and never runs
            // the command; null, meaning no ability or a submit exception, runs the command on
            // workScope's IO dispatcher.
            when (submitted) {
                true -> return future
                false -> return null
                // 能力不可用时，通过[workScope]在IO线程执行
                null -> workScope.launch(Dispatchers.IO) {
                    future.run()
                }
            }
            return future
        }
    }

    /**
     * Posts every notification to the main dispatcher through workScope and returns the future
     * before it has run, so callers do not block on delivery.
     */
    private inner class NotificationExecutor : IPagingExecutor<Unit> {
        /**
         * 切换到主线程分发相关通知的信息
         */
        override fun execute(command: Runnable): Future<Unit>? {
            // Same FutureTask wrapping as WorkExecutor, so the returned future completes when the
            // notification has run on the main thread.
            val future = FutureTask(command, Unit)
            // 通过[workScope]指定使用[Dispatchers.Main]切换到主线程
            workScope.launch(Dispatchers.Main) {
                future.run()
            }
            // If workScope is already cancelled, the launch does nothing and this future never
            // completes.
            return future
        }
    }

    /**
     * 获取当前数据会话的封面数据
     */
    internal val coverItems: List<MediaItem>
        get() {
            // Only logs; the lookups below still decide the result, and each failed lookup yields
            // an empty list.
            if (!isCoverSupported) {
                GLog.e(TAG) { "[coverItems] call coverItems with unsupported operator" }
            }
            val dataSession: DataSession<MediaItem> = dataSession ?: run {
                GLog.e(TAG) { "[coverItems] call coverItems with null session! might be something wrong" }
                return emptyList()
            }
            val operator = dataSession.operator ?: run {
                GLog.e(TAG) { "[coverItems] call coverItems with null operator! might be something wrong" }
                return emptyList()
            }
            // The operator is read from the session again here; both reads are expected to return
            // the same operator.
            val defaultOperator: ICoverFeature<MediaItem> = dataSession.operator as? IDefaultOperator<MediaItem> ?: run {
                GLog.e(TAG) { "[coverItems] call coverItems with non default operator, operator=$operator" }
                return emptyList()
            }
            return defaultOperator.coverItems
        }

    /**
     * 当前数据会话是否支持设置封面
     */
    internal val isCoverSupported: Boolean
        get() {
            // Returns false on a null session, a null operator or an operator that is not
            // IDefaultOperator; only the default operator's own flag can make it true.
            val dataSession: DataSession<MediaItem> = dataSession ?: run {
                // 当前方法应该在[dataSession]配置后才提供数据，此处为空是有问题的。
                GLog.e(TAG) { "[isCoverSupported] call isCoverSupported with null session! might be something wrong" }
                return false
            }
            val operator = dataSession.operator ?: run {
                // 如果不存在对应的[operator]信息，则认为当前不使用对应的操作的接口
                GLog.e(TAG) { "[isCoverSupported] call isCoverSupported with null operator! might be something wrong" }
                return false
            }
            val defaultOperator: ICoverFeature<MediaItem> = operator as? IDefaultOperator<MediaItem> ?: run {
                // operator不是[IDefaultOperator]时不支持封面相关操作
                GLog.e(TAG) { "[isCoverSupported] call isCoverSupported with non default operator, operator=$operator" }
                return false
            }
            return defaultOperator.isCoverSupported
        }

    /**
     * Suspends while the operator applies the cover. The result is true only when the operator
     * reports true, and false on a null session, a null operator or a non-default operator.
     */
    internal suspend fun setCover(path: Path): Boolean {
        // Logs only; the method continues to the session and operator lookups either way.
        if (!isCoverSupported) {
            GLog.e(TAG) { "[setCover] set cover unsupported, path=$path" }
        }
        val dataSession: DataSession<MediaItem> = dataSession ?: run {
            // 当前方法应该在[dataSession]配置后才提供数据，此处为空是有问题的。
            GLog.e(TAG) { "[setCover] dataSession is null! might be something wrong, path=$path" }
            return false
        }
        val operator = dataSession.operator ?: run {
            // 如果不存在对应的[operator]信息，则认为当前不使用对应的操作的接口
            GLog.e(TAG) { "[setCover] dataSession.operator is null! might be something wrong, path=$path" }
            return false
        }
        val defaultOperator: ICoverFeature<MediaItem> = dataSession.operator as? IDefaultOperator<MediaItem> ?: run {
            // operator不是[IDefaultOperator]时不支持封面相关操作
            GLog.e(TAG) { "[setCover] set cover unsupported with non default operator, path=$path, operator=$operator" }
            return false
        }
        // == true maps a null result from the operator to false.
        return defaultOperator.setCover(path) == true
    }

    /**
     * Sets up the registrations that onDestroy removes. observeForever keeps both observers
     * attached regardless of any lifecycle owner, so they stay registered until the matching
     * removeObserver calls run.
     */
    override fun onCreate() {
        super.onCreate()
        // Stored before the task owner is registered, so the ability reads ON_CREATE from the
        // owner as soon as it is registered.
        lifeCycleEvent = Lifecycle.Event.ON_CREATE
        // 监听设置的相关回调
        pageViewModel.context.getSharedPreferences(
            "pref_component",
            Context.MODE_PRIVATE
        ).registerOnSharedPreferenceChangeListener(preferenceListener)
        // 监听数据来源相关的接口
        pageViewModel.inputArguments.dataSource.observeForever(dataSourceObserver)
        // 监听页面操作相关状态信息
        pageViewModel.pageManagement.pageOperationState.observeForever(pageOperationObserver)
        // 向平台层注册加载任务的owner，使用后关闭能力
        val taskManageAbility = (pageViewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)
        // The ability is closed right after registering, whether or not register throws; a missing
        // ability is only logged, and loading then relies on the workScope path in WorkExecutor.
        taskManageAbility?.let { ability ->
            try {
                ability.register(loadTaskOwner)
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
                null
            } finally {
                runCatching { ability.close() }
            }
        } ?: run {
            GLog.i(TAG) { "[onCreate] register loadTaskOwner failed, task manage ability unavailable" }
        }
        // Sent last, after the observers and the task owner are in place.
        notifyLifecycle(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Compares two windows by item id for identity and by equals for content. It then turns
     * DiffUtil's update stream into paging DiffEvents in dispatch order.
     */
    private class PhotoPagingDiffer : IPagingDiffer<PhotoItemViewData> {
        override fun calculateDiff(
            oldData: List<PhotoItemViewData>,
            newData: List<PhotoItemViewData>,
        ): List<DiffEvent> {
            // calculateDiff runs with move detection on by default, so a reordered item yields a
            // MoveEvent instead of a remove and an insert.
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldData.size

                override fun getNewListSize(): Int = newData.size

                // Items with equal ids are treated as the same photo even when other fields
                // differ; those differences then surface as ChangeEvents.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldData[oldItemPosition].id == newData[newItemPosition].id

                // Uses equals on PhotoItemViewData. If it is not a data class, or equals is not
                // overridden, this falls back to reference equality, and every rebuilt item counts
                // as changed.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldData[oldItemPosition] == newData[newItemPosition]
            })
            // 用于存储对应的[DiffEvent]
            val diffEvents = ArrayList<DiffEvent>()
            // ListUpdateCallback positions are relative to the list after earlier events have been
            // applied, so the events must be replayed in the order they were collected. For
            // example, old [A, B] and new [A, B, C] give one AddEvent(2, 1).
            diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {
                    diffEvents.add(DiffEvent.AddEvent(position, count))
                }

                override fun onRemoved(position: Int, count: Int) {
                    diffEvents.add(DiffEvent.RemoveEvent(position, count))
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    diffEvents.add(DiffEvent.MoveEvent(fromPosition, toPosition))
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    diffEvents.add(DiffEvent.ChangeEvent(position, count))
                }
            })
            // An empty list means the two windows match in both ids and contents.
            return diffEvents
        }

        /**
         * List update call back implementation for collecting event
         *
         * @property events MutableList<DiffEvent>
         */
        class ListUpdateEventCollector(
            private val events: MutableList<DiffEvent>
        ) : ListUpdateCallback {

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                val event = DiffEvent.ChangeEvent(position, count)
                events.add(event)
            }

            override fun onInserted(position: Int, count: Int) {
                val event = DiffEvent.AddEvent(position, count)
                events.add(event)
            }

            override fun onRemoved(position: Int, count: Int) {
                val event = DiffEvent.RemoveEvent(position, count)
                events.add(event)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                val event = DiffEvent.MoveEvent(fromPosition, toPosition)
                events.add(event)
            }
        }

        /**
         * Photo item diff call back implementation for calculating diff
         *
         * @property oldList List<PhotoItemViewData>
         * @property newList List<PhotoItemViewData>
         */
        class PhotoItemDiffCallback(
            private val oldList: List<PhotoItemViewData>,
            private val newList: List<PhotoItemViewData>,
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return newList[newItemPosition].id == oldList[oldItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return newList[newItemPosition].isContentEquals(oldList[oldItemPosition])
            }
        }
    }

    /**
     * Forwards each result the pager reports to onDataLoaded.
     */
    private inner class PhotoResultListener : OnResultListener<PhotoPagingLoadKey, PhotoItemViewData> {
        override fun onResult(result: DataResult<PhotoPagingLoadKey, PhotoItemViewData>) {
            onDataLoaded(result)
        }
    }

    /**
     * Handles a finished load: it skips invalid data sets, then feeds the decider, records the
     * reload-finish track event, publishes the new window, re-aims the focus and finally tries the
     * pending focus hint. Each LiveData is written with setOrPostValue.
     */
    private fun onDataLoaded(result: DataResult<PhotoPagingLoadKey, PhotoItemViewData>) {
        GLog.i(TAG) { "[onDataLoaded] DataResult arrived, result=$result" }
        when {
            // 数据已经失效了，不需要做分发
            result.dataSet.isInvalid -> GLog.i(TAG) {
                "[onDataLoaded] result is invalid, skip dispatch, result=$result"
            }

            else -> {
                // Gives the decider the loaded range and the total count, which it needs to decide
                // what to load next.
                val dataEvent =
                    DataLoadingDecider.StateEvent.DataArrivedEvent(
                        result.dataSet.dataRange,
                        result.dataSet.totalCount,
                    )
                dataLoadingDecider.notifyEvent(dataEvent)

                // Recorded once for each valid result, including results after a content change,
                // not only the first one.
                pageViewModel.track.trackEvent(
                    PhotoTrackConstant.PhotoEnter.INSTANCE,
                    PhotoTrackEnterEvent.RELOAD_FINISH,
                )

                GLog.i(TAG) { "[onDataLoaded] dispatch dataSet=${result.dataSet}" }
                // 更新最新的窗口数据
                val dataSet = result.toDiffedPhotoViewDataSet()
                // The diffed set carries the new window together with the events that lead from
                // the previous window to it.
                viewDataSetLiveData.setOrPostValue(dataSet)

                // Notify the component that the data set is updated.
                viewDataSetUpdatedEvent.setOrPostValue(0)

                // For example, with dataRange 100..131 and a focus slot of 5, the slot is outside
                // the range. The key's id then becomes focusId and the focus hint is marked
                // pending again.
                val dataRange = result.dataSet.dataRange
                when {
                    // A single-segment load leaves focusId and pendingFocus unchanged, even if the
                    // focus slot lies outside the range.
                    result.option.singleSegment -> GLog.i(TAG, 3) {
                        "[onDataLoaded] no focus hint needed, single segment"
                    }
                    // 焦点不在已加载的范围内，以本次加载的key作为待分发的焦点
                    getFocusSlot() !in dataRange.first..dataRange.last -> {
                        GLog.i(TAG, 3) {
                            "[onDataLoaded] focus slot out of data range, pending focus key=${result.option.key}"
                        }
                        // The item the load was keyed on becomes the focus to dispatch.
                        focusId = result.option.key.id
                        pendingFocus = true
                    }
                }

                // 使用新数据集中同id的数据刷新当前焦点
                val focusItemViewData = getFocusItemViewData()
                // If the new window no longer holds the focused id, the old focus item stays in
                // focusViewDataFlow and is only logged.
                if (focusItemViewData == null) {
                    GLog.i(TAG) { "[onDataLoaded] focus item view data is null, focusSlot=${getFocusSlot()}" }
                } else {
                    // The window is looked up by id, so an updated copy of the same photo replaces
                    // the stale one. updateFocusItem ignores it when the two are equal.
                    getPhotoViewDataSet()?.get(focusItemViewData.id)?.let {
                        updateFocusItem(it)
                    } ?: GLog.i(TAG) {
                        "[onDataLoaded] focus item not found in view data set, " +
                            "focusItemViewData=$focusItemViewData, focusSlot=${getFocusSlot()}"
                    }
                }
                // Runs after the window and the focus item are updated, so the hint's index is
                // computed against the new window.
                applyPendingFocus()
            }
        }
    }

    /**
     * Dispatch the pending focus hint.
     */
    internal fun applyPendingFocus() {
        // pendingFocus starts as true, so the first valid result dispatches a hint. It is only
        // cleared when a hint is actually posted; every early return leaves it pending for the
        // next call.
        if (!this.pendingFocus) {
            // 无需处理焦点更新操作
            return
        }

        // Nothing is loaded yet; the hint stays pending until a window exists.
        val dataSet = getPhotoViewDataSet() ?: run {
            // If the data set is null, skip it.
            GLog.i(TAG) { "[applyPendingFocus] photo view data set is null, skip" }
            return
        }
        // Copied into a local value so the null check below also smart-casts it.
        val focusId = this.focusId

        when {
            // Both null and empty count as no focus to dispatch.
            focusId.isNullOrEmpty() -> {
                GLog.i(TAG) { "[applyPendingFocus] skip focus hint, id null" }
            }

            else -> {
                // 查找焦点id在当前数据集中的位置，找不到为-1
                val focusPath: Path? = Path.fromString(focusId)
                // The !! throws NullPointerException when focusId does not parse into a Path. The
                // view item is built only to search the window, so its position argument is
                // INVALID_INDEX.
                val notificationInfo = PhotoItemViewData.fromPath(focusPath!!, INVALID_INDEX) ?: run {
                    GLog.i(TAG) { "[applyPendingFocus] focus item not created, path=$focusPath" }
                    return
                }
                // -1 means the focused item is not inside the loaded window, which keeps the hint
                // pending.
                val focusIndex = dataSet.indexOf(notificationInfo)
                when {
                    focusIndex == INVALID_INDEX -> {
                        GLog.i(TAG) {
                            "[applyPendingFocus] focus item slot invalid in view data, slot=$focusIndex, " +
                                "id=$focusId, path=$focusPath, item=$notificationInfo"
                        }
                    }

                    else -> {
                        // Pairs the focus id with its index in the current window.
                        val versionInfo = PhotoFocusHint(focusId, focusIndex)
                        val diffedFocusHint =
                            DiffedPhotoFocusHint(focusHint, versionInfo)

                        GLog.i(TAG) { "[applyPendingFocus] dispatch pending focus hint, hint=$diffedFocusHint" }
                        // Cleared before posting, so a re-entrant call from an observer does not
                        // dispatch the same hint twice.
                        this.pendingFocus = false
                        this.focusHintLiveData.setOrPostValue(diffedFocusHint)
                    }
                }
            }
        }
    }

    /**
     * Update focus item when focus scrolled by user.
     *
     * @param slot updated slot
     */
    fun notifyFocusSlotChanged(slot: Int) {
        // Called when the user scrolls to another slot.
        GLog.i(TAG) { "[notifyFocusSlotChanged] slot=$slot" }
        // A slot outside the loaded window gives no item, so the focus stays unchanged and the
        // call is only logged.
        getPhotoViewDataSet()?.get(slot)?.let {
            updateFocusItem(it)
            return
        }
        GLog.i(TAG) { "[notifyFocusSlotChanged] no item at slot=$slot, vm=${hashCode()}, skipped" }
    }

    /**
     * Update new focus item.
     *
     * @param item new focus item
     */
    private fun updateFocusItem(item: PhotoItemViewData) {
        // Publishes a new focus item and passes its position to the decider.
        GLog.i(TAG) { "[updateFocusItem] item=$item" }
        // Compared with equals, so a reload that yields an equal item sends no event to the
        // decider.
        if (getFocusItemViewData() == item) {
            // 焦点没有变化的情况下不处理
            return
        }
        // The diff holds the previous focus, which may be null on the first call, and the new one.
        val diffedItem = DiffedPhotoItemViewData(getFocusItemViewData(), item)
        GLog.i(TAG, 3) { "[updateFocusItem] diffedItemViewData=$diffedItem" }
        // StateFlow assignment is synchronous, so getFocusItemViewData sees the new item by the
        // time updateFocusSuppression runs, if it reads from this flow.
        this.focusViewDataFlow.value = diffedItem
        // Runs before the decider is told, so the transition learns of the new focus page first.
        updateFocusSuppression()

        // 通知决策器焦点位置变化
        val event = DataLoadingDecider.StateEvent.FocusChangeEvent(item.position)
        // item.position is the item's absolute index in the session, not its offset inside the
        // window.
        dataLoadingDecider.notifyEvent(event)
    }

    /**
     * 根据当前焦点与页面操作状态更新[suppressOutputFocus]，并通知转场当前焦点页的变化
     */
    internal fun updateFocusSuppression() {
        // Computes suppressOutputFocus and tells the transition about the current focus page.
        // Every missing input sets the flag to false; a missing transition keeps the computed flag
        // but skips the notification.
        val focusSlot = getFocusSlot()
        // With no valid focus slot, nothing is sent to the transition.
        if (focusSlot == INVALID_INDEX) {
            GLog.d(TAG) { "[updateFocusSuppression] currentFocusSlot invalid! might be something wrong" }
            suppressOutputFocus = false
        } else {
            // The id is also needed to build the Path passed to the transition.
            val id = getFocusItemViewData()?.id ?: run {
                // 没有焦点的有效id，不应进行焦点分发
                GLog.d(TAG) { "[updateFocusSuppression] id is null! might be something wrong" }
                suppressOutputFocus = false
                return
            }
            // A null page operation state means no suppression is known, so the flag falls back to
            // false.
            val pageOperationStateValue = pageViewModel.pageManagement.pageOperationState.value ?: run {
                GLog.d(TAG) { "[updateFocusSuppression] pageOperationStateValue is null! might be something wrong" }
                suppressOutputFocus = false
                return
            }
            // True only while the page operation state contains SuppressOutputFocus.
            suppressOutputFocus =
                pageOperationStateValue.contains(PageOperationState.SuppressOutputFocus).also { suppressed ->
                    GLog.d(TAG) {
                        "[updateFocusSuppression] suppressOutputFocus=$suppressed, " +
                            "currentFocusSlot=${getFocusSlot()}, id=$id"
                    }
                }
            // The flag has already been updated at this point; only the notification is skipped.
            val transition = pageViewModel.inputArguments.transition.value ?: run {
                GLog.i(TAG) { "[updateFocusSuppression] transition is null! no notification of switching" }
                return
            }
            // getFocusSlot is read again here rather than reusing focusSlot.
            transition.notifyCurrentFocusPageChanged(
                getFocusSlot(),
                Path.fromString(id),
                suppressOutputFocus,
            )
        }
    }

    /**
     * Distribute lifecycle event to the decider.
     */
    private fun notifyLifecycle(event: Lifecycle.Event) {
        // Wraps the event for DataLoadingDecider. Every lifecycle callback shown stores
        // lifeCycleEvent before calling this.
        GLog.i(TAG) { "[notifyLifecycle] lifecycle changed: $event" }
        val lifecycleEvent = DataLoadingDecider.StateEvent.LifecycleEvent(event)
        dataLoadingDecider.notifyEvent(lifecycleEvent)
    }

    /**
     * DataRepository.resume is called on start and DataRepository.pause on stop, so the two calls
     * are paired.
     */
    override fun onStart() {
        super.onStart()
        lifeCycleEvent = Lifecycle.Event.ON_START
        DataRepository.resume()
        notifyLifecycle(Lifecycle.Event.ON_START)
    }

    /**
     * Moves this owner's tasks to the foreground before the decider hears ON_RESUME, so loads it
     * starts run with foreground treatment.
     */
    override fun onResume() {
        super.onResume()
        lifeCycleEvent = Lifecycle.Event.ON_RESUME
        // 通知平台加载任务切换到前台执行，使用后关闭能力
        val taskManageAbility = (pageViewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)
        // As in onCreate, the ability is closed in finally whether or not the call throws.
        taskManageAbility?.let { ability ->
            try {
                ability.switchToForeground(loadTaskOwner)
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
                null
            } finally {
                runCatching { ability.close() }
            }
        } ?: run {
            GLog.i(TAG) { "[onResume] load task owner switchToForeground failed! task manage ability unavailable" }
        }
        notifyLifecycle(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Moves the owner's tasks to the background before the decider hears ON_PAUSE.
     */
    override fun onPause() {
        super.onPause()
        lifeCycleEvent = Lifecycle.Event.ON_PAUSE
        // 通知平台加载任务切换到后台执行，使用后关闭能力
        val taskManageAbility = (pageViewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)
        taskManageAbility?.let { ability ->
            try {
                ability.switchToBackground(loadTaskOwner)
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
                null
            } finally {
                runCatching { ability.close() }
            }
        } ?: run {
            GLog.i(TAG) { "[onPause] load task owner switchToBackground failed! task manage ability unavailable" }
        }
        notifyLifecycle(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * DataRepository.pause is called before the decider hears ON_STOP.
     */
    override fun onStop() {
        super.onStop()
        lifeCycleEvent = Lifecycle.Event.ON_STOP
        DataRepository.pause()
        notifyLifecycle(Lifecycle.Event.ON_STOP)
    }

    /**
     * Undoes onCreate in the same order, then closes the sessions. The listener passed to
     * unregister must be the very instance registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifeCycleEvent = Lifecycle.Event.ON_DESTROY
        pageViewModel.context.getSharedPreferences(
            "pref_component",
            Context.MODE_PRIVATE
        ).unregisterOnSharedPreferenceChangeListener(preferenceListener)
        // 断掉监听数据来源相关的接口
        pageViewModel.inputArguments.dataSource.removeObserver(dataSourceObserver)
        // 断掉监听页面操作的相关状态信息
        pageViewModel.pageManagement.pageOperationState.removeObserver(pageOperationObserver)
        // Skipped with a log when no session was ever set.
        dataSession?.unregisterContentChangedListener(contentChangedListener)
            ?: run {
                GLog.i(TAG) { "[onDestroy] dataSession is null, skip unregistering content changed listener" }
            }
        // 向平台层注销加载任务的owner，使用后关闭能力
        val taskManageAbility = (pageViewModel.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)
        taskManageAbility?.let { ability ->
            try {
                ability.unregister(loadTaskOwner)
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
                null
            } finally {
                runCatching { ability.close() }
            }
        } ?: run {
            GLog.i(TAG) { "[onDestroy] unregister loadTaskOwner failed, task manage ability unavailable" }
        }
        notifyLifecycle(Lifecycle.Event.ON_DESTROY)
        // 关闭数据会话与分享会话，避免资源泄露
        when (val dataAbility = dataAbility) {
            // Without the data ability neither session can be closed, so both are left open.
            null -> GLog.e(TAG, 3) { "[onDestroy] data ability is null, skip closing sessions" }

            else -> {
                // Both repositories are read once; a null repository skips closing its matching
                // session.
                val dataRepository = dataAbility.data
                val shareRepository = dataAbility.share
                val dataSession = dataSession
                val shareSession = shareSession
                when {
                    // The data session and the share session are closed independently, so a
                    // failure to find one does not stop the other from closing.
                    dataRepository == null || dataSession == null -> {
                        GLog.e(TAG, 3) {
                            "[onDestroy] skip closing dataSession, dataManager=$dataRepository, dataSession=$dataSession"
                        }
                    }

                    else -> dataRepository.closeSession(dataSession)
                }

                when {
                    shareRepository == null || shareSession == null -> {
                        GLog.e(TAG, 3) {
                            "[onDestroy] skip closing shareSession, shareManager=$shareRepository, shareSession=$shareSession"
                        }
                    }

                    else -> shareRepository.closeSession(shareSession)
                }
            }
        }
    }

    /**
     * The pager's work and notification executors outlive onDestroy; closing the pager only
     * happens here, when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // galleryPaging is built at construction, so it always exists to close here.
        galleryPaging.close()
    }

    /**
     * 设置项变化时重新生成加载参数
     */
    private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            GLog.d(TAG) { "[preferenceListener] preference changed, key=$key" }
            // SharedPreferences holds its change listeners weakly, so keeping this listener in a
            // field keeps it registered. Any key change rebuilds loadOptions, including keys that
            // have nothing to do with sort order.
            loadOptions = createLoadOptions()
        }

    // A new data source opens its data session and sets the focus (DataLoadingObserver, kind 0).
    private val dataSourceObserver: Observer<Any?> = DataLoadingObserver(this, 0)

    /**
     * pageOperationState变更的处理
     */
    private val pageOperationObserver: Observer<Any?> = DataLoadingObserver(this, 1)

    /**
     * Answers the pager's queries from the current dataSession and loadOptions; a null or closed
     * session gives empty answers instead of exceptions. loadData runs on the work executor's
     * thread.
     */
    internal inner class PhotoPagingSource : IPagingSource<PhotoPagingLoadKey, PhotoItemViewData> {
        /**
         * The view model whose sessions and focus the load actions read and update.
         */
        internal val viewModel: PhotoDataLoadingViewModel
            get() = this@PhotoDataLoadingViewModel

        /**
         * [key]不为空、[datas]中存在满足[filter]的项，且[key]能在数据会话中找到时返回true
         */
        internal fun <T> hasMatchingIndex(
            key: String?,
            focusIndex: Int,
            datas: Iterable<T>,
            filter: (T) -> Boolean,
        ): Boolean = when {
            // Cheap checks come first, so the session is only queried for a non-empty key and a
            // non-empty match in datas.
            key.isNullOrEmpty() -> false

            // Only tests that some element passes filter; the match itself is not used afterwards.
            datas.firstOrNull(filter) == null -> false

            else -> {
                // Read once into a local value, so a concurrent change to dataSession cannot
                // switch sessions between the checks and the query.
                val session: DataSession<MediaItem>? = dataSession
                when {
                    session == null -> {
                        GLog.w(TAG) { "[hasMatchingIndex] query focused items with null session! might be something wrong" }
                        false
                    }

                    // A closed session is reported as no match rather than being queried.
                    session.isClosed -> {
                        GLog.w(TAG) {
                            "[hasMatchingIndex] query focused items with closed session! might be something wrong, " +
                                "session=$session"
                        }
                        false
                    }

                    else -> session.findIndex(Path.fromString(key)!!, focusIndex, loadOptions) != INVALID_INDEX
                }
            }
        }

        /**
         * 通过[key]查找对应的索引
         */
        override fun findIndex(key: PhotoPagingLoadKey): Int {
            // The !! in the query below throws NullPointerException for an id that does not parse
            // into a Path.
            val path = Path.fromString(key.id)
            val index = key.index
            // Null when no session is set, which leads straight to the fallback.
            val foundIndex = dataSession?.findIndex(path!!, index, loadOptions)
            // Falls back to key.index, then clamps to the nearer end. With totalCount 10: index 12
            // gives 9, index -1 gives 0, and index 4 gives 4. With totalCount 0 the result is -1.
            return when {
                // 数据查找有效
                foundIndex != null && foundIndex in 0..<getTotalCount() -> {
                    foundIndex
                }

                else -> {
                    GLog.i(TAG) {
                        "[findIndex] index not found by session with key: $key, slot: $foundIndex, " +
                            "totalCount: ${getTotalCount()}, vm: ${this@PhotoDataLoadingViewModel}, " +
                            "try using the default index"
                    }
                    // key.index is the caller's reference position, used here as a last hint when
                    // the session lookup fails.
                    val keyIndex = key.index
                    when {
                        // getTotalCount is re-read on every check; the session may change between
                        // reads.
                        keyIndex in 0..<getTotalCount() -> {
                            GLog.i(TAG) { "[findIndex] index found in key: $keyIndex, key: $key" }
                            keyIndex
                        }

                        // 回退到离索引更近的首项或尾项
                        keyIndex < abs(keyIndex - getTotalCount()) -> {
                            GLog.i(TAG) {
                                "[findIndex] index fallback key: $keyIndex, source: $this [${getTotalCount()}], " +
                                    "key: $key, try using the first index to fallback"
                            }
                            // keyIndex is closer to zero than to totalCount, for example any
                            // negative index, so the first item is used.
                            0
                        }

                        else -> {
                            GLog.i(TAG) {
                                "[findIndex] index fallback key: $keyIndex, source: $this [${getTotalCount()}], " +
                                    "key: $key, try using the last index to fallback"
                            }
                            // Reached when keyIndex is at least as far from zero as from
                            // totalCount, for example 12 against a count of 10.
                            getTotalCount() - 1
                        }
                    }
                }
            }
        }

        /**
         * 当前数据会话中的数据总数
         */
        override fun getTotalCount(): Int {
            // Returns 0 for a null or closed session, so the pager sees an empty source instead of
            // failing.
            val session = dataSession
            // A closed session is never queried again, only logged.
            return when {
                session == null -> {
                    GLog.i(TAG) { "[getTotalCount] session is null before gallery paging is ready" }
                    0
                }

                // 已经被关闭了无法使用
                session.isClosed -> {
                    GLog.i(TAG) { "[getTotalCount] session closed, can not getTotalCount again" }
                    0
                }

                else -> session.detail.totalCount
            }
        }

        /**
         * 当前数据会话中的数据版本信息
         */
        override fun getVersion(): Long {
            // Returns INVALID_VERSION for a null or closed session, otherwise the session's
            // current version.
            val session = dataSession
            return when {
                session == null -> {
                    GLog.i(TAG) { "[getVersion] session is null before gallery paging is ready" }
                    INVALID_VERSION
                }

                // 已经被关闭了无法使用
                session.isClosed -> {
                    GLog.i(TAG) { "[getVersion] session closed, can not getVersion again" }
                    INVALID_VERSION
                }

                else -> session.detail.version
            }
        }

        /**
         * 依次尝试各个数据来源加载数据，第一个成功加载的结果即返回
         */
        override fun loadData(key: PhotoPagingLoadKey, loadConfig: LoadConfig): DataSnapshot<PhotoItemViewData> {
            // Only range loads are served. Any other config gets the invalid snapshot without any
            // loader being tried.
            if (loadConfig !is LoadConfig.RangeLoadConfig) {
                GLog.i(TAG) {
                    "[loadData] unexpected call for loadData, key: $key, config: $loadConfig, return invalid snapshot"
                }
                // Unchecked cast of the shared invalid snapshot; this is sound because it holds no
                // items.
                return DataSnapshot.INVALID_SNAPSHOT as DataSnapshot<PhotoItemViewData>
            }

            // Each loader sits in runCatching, so an exception only logs and moves on to the next
            // loader instead of failing the whole load.
            val fromShare = runCatching {
                GTrace.trace("PhotoDataLoadingViewModel.loadDataFromShare") {
                    // 从分享数据中加载
                    ShareSessionLoadAction(this, key)()
                }
            }.onFailure { error ->
                GLog.e(TAG, 3, "[loadData] load from shared failed, error:", error)
            }.getOrNull()
            // Null means this loader had nothing to offer; the next one in order is tried.
            if (fromShare != null) {
                GLog.i(TAG) { "[loadData] load from shared, key: $key, config: $loadConfig, result: $fromShare" }
                return fromShare
            }

            // Tried only after the share loader returned nothing or threw.
            val fromFocusHint = runCatching {
                GTrace.trace("PhotoDataLoadingViewModel.loadDataFromFocusHint") {
                    // 从与key相同的焦点提示加载
                    FocusHintSnapshotLoader(this, key)()
                }
            }.onFailure { error ->
                GLog.e(TAG, 3, "[loadData] load from focusHint failed, error:", error)
            }.getOrNull()
            if (fromFocusHint != null) {
                GLog.i(TAG) { "[loadData] load from focusHint, key: $key, config: $loadConfig, result: $fromFocusHint" }
                return fromFocusHint
            }

            // Third in order, after the share loader and FocusHintSnapshotLoader.
            val fromFocusHintOrigin = runCatching {
                GTrace.trace("PhotoDataLoadingViewModel.loadDataFromFocusHintOrigin") {
                    // 以key的Path在焦点提示的位置加载
                    MediaItemFocusHintLoader(this, key)()
                }
            }.onFailure { error ->
                GLog.e(TAG, 3, "[loadData] load from focusHintOrigin failed, error:", error)
            }.getOrNull()
            if (fromFocusHintOrigin != null) {
                GLog.i(TAG) {
                    "[loadData] load from focusHintOrigin, key: $key, config: $loadConfig, result: $fromFocusHintOrigin"
                }
                return fromFocusHintOrigin
            }

            // Fourth in order; it is also given loadConfig, since it loads by the requested range.
            val fromFocusHintRange = runCatching {
                GTrace.trace("PhotoDataLoadingViewModel.loadDataFromFocusHintRange") {
                    // 以焦点提示的Path按请求范围加载
                    FocusHintRangeLoadAction(this, key, loadConfig)()
                }
            }.onFailure { error ->
                GLog.e(TAG, 3, "[loadData] load from focusHintRange failed, error:", error)
            }.getOrNull()
            if (fromFocusHintRange != null) {
                GLog.i(TAG) {
                    "[loadData] load from focusHintRange, key: $key, config: $loadConfig, result: $fromFocusHintRange"
                }
                return fromFocusHintRange
            }

            // Fifth and last loader that may return null.
            val fromFocusHintElect = runCatching {
                GTrace.trace("PhotoDataLoadingViewModel.loadDataFromFocusHintElect") {
                    // 焦点提示能在数据会话中定位到时，以焦点提示加载
                    FirstItemFocusHintLoader(this, key)()
                }
            }.onFailure { error ->
                GLog.e(TAG, 3, "[loadData] load from focusHintElect failed, error:", error)
            }.getOrNull()
            if (fromFocusHintElect != null) {
                GLog.i(TAG) {
                    "[loadData] load from focusHintElect, key: $key, config: $loadConfig, result: $fromFocusHintElect"
                }
                return fromFocusHintElect
            }

            // Final step; getOrDefault turns an exception into the invalid snapshot, so loadData
            // never throws from its loaders.
            val fromDataLoader = runCatching {
                GTrace.trace("PhotoDataLoadingViewModel.loadDataFromDataAbility") {
                    // 从数据会话按请求范围加载
                    LoadRangeSnapshot(this, key, loadConfig)()
                }
            }.onFailure { error ->
                GLog.e(TAG, 3, "[loadData] load from data ability failed, error:", error)
            }.getOrDefault(DataSnapshot.INVALID_SNAPSHOT as DataSnapshot<PhotoItemViewData>)
            // Reached whenever all five earlier loaders returned null or threw.
            GLog.i(TAG) { "[loadData] load from dataAbility, key: $key, config: $loadConfig, result: $fromDataLoader" }
            return fromDataLoader
        }
    }

    /**
     * 获取PhotoItemViewData中持有的MediaItem
     */
    fun getMediaItem(photoItemViewData: PhotoItemViewData): MediaItem? =
        photoItemViewData.metaData as? MediaItem

    /**
     * Read-only view of focusViewDataFlow, updated only by updateFocusItem.
     */
    internal val diffedFocusViewData: StateFlow<DiffedPhotoItemViewData?>
        get() = focusViewDataFlow

    /**
     * Read-only view of focusHintLiveData, set only when applyPendingFocus dispatches a hint.
     */
    internal val diffedPhotoFocusHint: LiveData<DiffedPhotoFocusHint?>
        get() = focusHintLiveData

    /**
     * Read-only view of the window published by onDataLoaded.
     */
    internal val diffedPhotoViewDataSet: LiveData<DiffedPhotoViewDataSet?>
        get() = viewDataSetLiveData

    /**
     * Fires once for each valid result; SingleLiveEvent delivers each value as a one-off event.
     */
    internal val viewDataSetUpdated: LiveData<Int>
        get() = viewDataSetUpdatedEvent

    /**
     * Focus future task run coroutine
     *
     * @property futureTask FutureTask<Unit>
     */
    class FocusFutureTaskRunCoroutine(private val futureTask: FutureTask<Unit>) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            futureTask.run()
        }
    }

    /**
     * Snapshot future task run coroutine
     *
     * @property futureTask FutureTask<Unit>
     */
    class SnapshotFutureTaskRunCoroutine(private val futureTask: FutureTask<Unit>) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            futureTask.run()
        }
    }

    /**
     * Dispatch focus hint if need message, when the file path is null
     */
    private val DispatchFocusHintSkipMessage: () -> String = {
        "[dispatchFocusHintIfNeed] skip dispatch focusHint , cause filePath is null"
    }

    /**
     * Set cover skipped because the cover is not supported.
     *
     * @property coverPath Path
     */
    private class SetCoverUnsupportedMessage(private val coverPath: Path) : () -> String {

        override fun invoke(): String =
            "[setCover]skip set cover , cause cover not supported , coverPath : $coverPath"
    }

    /**
     * Set cover skipped because the operator is not the default operator.
     *
     * @property coverPath Path
     * @property operator IOperator
     */
    private class SetCoverOperatorNotDefaultMessage(
        private val coverPath: Path,
        private val operator: IOperator
    ) : () -> String {

        override fun invoke(): String =
            "[setCover]skip set cover , cause operator is not default operator , coverPath : $coverPath , operator : $operator"
    }

    /**
     * Set cover skipped because the data session is null.
     *
     * @property coverPath Path
     */
    private class SetCoverDataSessionNullMessage(private val coverPath: Path) : () -> String {

        override fun invoke(): String =
            "[setCover]skip set cover , cause data session is null , coverPath : $coverPath"
    }

    /**
     * Set cover skipped because the operator is null.
     *
     * @property coverPath Path
     */
    private class SetCoverOperatorNullMessage(private val coverPath: Path) : () -> String {

        override fun invoke(): String =
            "[setCover] skip set cover , cause operator is null , coverPath : $coverPath"
    }

    /**
     * Init of the dataAbility failed because the dataAbility is null.
     */
    private val DataAbilityInitFailedMessage: () -> String = {
        "[dataAbility]init dataAbility failed , dataAbility is null"
    }

    /**
     * Switching the task manager ability to background failed because it is null.
     */
    private val OnPauseBackgroundFailureMessage: () -> String = {
        "[onPause] failed to switch taskManagerAbility to background , cause taskManagerAbility is null"
    }

    /**
     * Switching the task manager ability to foreground failed because it is null.
     */
    private val OnResumeForegroundFailureMessage: () -> String = {
        "[onResume] failed to switch taskManagerAbility to foreground , cause taskManagerAbility is null"
    }

    /**
     * Version session null message
     */
    private val VersionSessionNullMessage: () -> String = {
        "[version] cannot find version , cause session is null , use -1 instead"
    }

    /**
     * Version session closed message
     */
    private val VersionSessionClosedMessage: () -> String = {
        "[version] cannot find version , cause session is closed , use -1 instead"
    }

    /**
     * Total count session null message
     */
    private val TotalCountSessionNullMessage: () -> String = {
        "[totalCount] cannot get total count , cause session is null , use 0 instead"
    }

    /**
     * Total count session closed message
     */
    private val TotalCountSessionClosedMessage: () -> String = {
        "[totalCount] cannot get total count , cause session is closed , use 0 instead"
    }

    /**
     * Check focus hint session null message
     */
    private val CheckFocusHintSessionNullMessage: () -> String = {
        "[checkFocusHintAndSnapshotValid] check failed ! cause dataSession is null"
    }

    /**
     * Check focus hint session closed message
     */
    private class CheckFocusHintSessionClosedMessage(
        private val session: DataSession<MediaItem>
    ) : () -> String {

        override fun invoke(): String =
            "[checkFocusHintAndSnapshotValid] check failed ! cause dataSession is closed , session : $session"
    }

    /**
     * Photo order changed message
     */
    private inner class PhotoOrderChangedMessage : () -> String {

        override fun invoke(): String =
            "[onSharedPreferenceChangeListener] pref photo order changed , update load options to $loadOptions" +
                " , update focusHint path to : ${getFocusItemViewData()?.id}"
    }

    /**
     * The photo load task owner's page names and strategy factory; the inner [PhotoLoadTaskOwner]
     * can't hold a companion, so they stand here.
     */
    private class PhotoLoadTaskOwnerDefaults {
        /**
         * Holds the page-name set used for the owner's linkages.
         */
        companion object {

            /**
             * Photo load task owner page names
             */
            val PhotoLoadTaskOwnerPageNames: () -> Set<String> = {
                setOf("AlbumDetail", "TimelineTab", "SelectionAlbumSet", "PhotoEdit")
            }
        }

        /**
         * Task config strategy factory
         *
         * @property model PhotoDataLoadingViewModel
         */
        class TaskConfigStrategyFactory(private val model: PhotoDataLoadingViewModel) : () -> TaskConfigStrategy {

            /**
             * Each invoke builds a new strategy object; PhotoLoadTaskOwner's lazy property keeps
             * it to one call per owner.
             */
            override fun invoke(): TaskConfigStrategy = object : TaskConfigStrategy() {

                private val taskName = "PhotoLoad"

                private val allowBackgroundRefresh = true

                // A private executor group keyed by this view model's hashCode keeps the tasks of
                // each view model instance apart.
                override fun getExecutorConfig(): ExecutorConfig {
                    // The executor group is bound to this view model instance
                    return ExecutorConfig(
                        hasPrivateExecutor = true,
                        executorOwner = model.hashCode().toString()
                    )
                }

                // The same name is returned for every item, including null.
                override fun <T : Any?> getTaskName(item: T?) = taskName

                // Lets the ability keep refreshing this owner's tasks while the page is in the
                // background.
                override fun isAllowBackgroundRefresh() = allowBackgroundRefresh

                // Every item gets the same preload priority, 0.
                override fun <T : Any?> getPreloadPriority(item: T?) = 0
            }
        }
    }

}

/**
 * Converts a pager result into the page's diffed data set: it copies the window into a
 * DataSnapshot and maps each paging event to its page-level counterpart.
 */
private fun DataResult<*, PhotoItemViewData>.toDiffedPhotoViewDataSet(): DiffedPhotoViewDataSet {
    // Version, count, range and items are all taken from the same data set, so the four stay
    // consistent with each other.
    val dataSnapshot = DataSnapshot(dataSet.version, dataSet.totalCount, dataSet.dataRange, dataSet.data)
    // AddEvent becomes InsertEvent with the same start and count; the other three keep their
    // names. A null diffResult yields an empty event list.
    val list = diffResult?.diffEvents?.map { event ->
        when (event) {
            is PagingDiffEvent.AddEvent -> PhotoDiffEvent.InsertEvent(event.start, event.count)
            is PagingDiffEvent.RemoveEvent -> PhotoDiffEvent.RemoveEvent(event.start, event.count)
            is PagingDiffEvent.MoveEvent -> PhotoDiffEvent.MoveEvent(event.from, event.to)
            is PagingDiffEvent.ChangeEvent -> PhotoDiffEvent.ChangeEvent(event.start, event.count)
        }
    } ?: emptyList()
    // Both versions default to -1L when there is no diff result, matching INVALID_VERSION.
    val photoDiffResult = PhotoDiffResult(
        oldVersion = diffResult?.oldVersion ?: -1L,
        newVersion = diffResult?.newVersion ?: -1L,
        diffEvents = list
    )
    // The old version passed first is the one the diff result already holds.
    return DiffedPhotoViewDataSet(
        photoDiffResult.oldVersion,
        diffResult = photoDiffResult,
        newDataSet = PhotoViewDataSet(dataSnapshot)
    )
}

/**
 * Turns a session snapshot into view data. Each item is placed at its absolute position,
 * indexRange.first plus its offset; for example, with indexRange 64..95 the third item gets
 * position 66.
 */
internal fun Snapshot<*>.toViewDataSnapshot(): DataSnapshot<PhotoItemViewData> {
    // The cast throws ClassCastException for any item that is not a MediaItem. Items for which
    // fromMediaItemLoaded returns null are dropped, so the list can be shorter than the range
    // while the remaining items keep their original positions.
    val list = data.mapIndexedNotNull { index, item ->
        item as MediaItem
        PhotoItemViewData.fromMediaItemLoaded(
            item,
            indexRange.first + index
        )
    }
    // The version, total count and range come straight from the session snapshot, so the pager can
    // compare versions across loads.
    return DataSnapshot(
        version = version,
        totalCount = totalCount,
        dataRange = indexRange,
        data = list
    )
}
