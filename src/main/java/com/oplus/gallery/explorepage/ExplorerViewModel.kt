/*
 * Drives the explore tab's person, location, label and memories sections. Album sets are loaded by
 * tasks submitted to the app's task-manage ability, and their results become AlbumViewData cached
 * in one fixed-size array per section. prepareContents compares each new view data with the cached
 * one by version and thumbnail, then either only reports it or frees the old entry and queues a
 * round thumbnail task on the FIFO thumbnail manager. The view model registers as a task owner in
 * onCreate and moves between foreground and background on resume and pause. In onCleared it frees
 * every cached thumbnail and unregisters the content listeners that loadAlbumSet recorded.
 */
package com.oplus.gallery.explorepage

import android.app.Application
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import com.oplus.aiunit.vision.AlbumPrepareLog
import com.oplus.aiunit.vision.DrawableCallbackAction
import com.oplus.aiunit.vision.LoadLabelAlbumSetJob
import com.oplus.aiunit.vision.LoadLocationAlbumCoroutine
import com.oplus.aiunit.vision.LoadMemoriesAction
import com.oplus.aiunit.vision.LocationThumbnailGridUpdater
import com.oplus.aiunit.vision.PersonAlbumLoader
import com.oplus.aiunit.vision.PersonThumbnailGridLoader
import com.oplus.aiunit.vision.PositiveOrderChangeListener
import com.oplus.aiunit.vision.ThumbnailTaskSubmitter
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.business_lib.viewmodel.loader.FIFOTaskManager
import com.oplus.gallery.business_lib.viewmodel.loader.FIFOThumbDispatcher
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.explorepage.bindingdata.AlbumBindingData
import com.oplus.gallery.explorepage.bindingdata.ExplorerCardLiveBindingData
import com.oplus.gallery.explorepage.bindingdata.ExplorerItemLiveBindingData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.graphics.StyleData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves as its own style pool by delegating to stylePool, and as a load-task owner with id
 * ExploreTab in container Tab, so the task-manage ability can schedule its tasks using the
 * strategy below.
 */
class ExplorerViewModel(application: Application) : BaseViewModel(application), IStylePool,
    ILoadTaskOwner {
    companion object {
        private const val TAG = "ExplorerViewModel"

        /**
         * Value of perform in refreshData that limits a refresh to the memories loader alone.
         */
        const val MEMORIES_ALBUM = "memories_album_refresh"

        /**
         * 注册 AlbumSet 内容监听，处于 onStart 时提交加载任务
         */
        fun loadAlbumSet(model: ExplorerViewModel,
                                 path: String,
                                 taskKey: String,
                                 bundle: Bundle = Bundle(),
                                 maxReloadCount: Int,
                                 viewDataArray: Array<AlbumViewData?>,
                                 onGetCount: ((Int) -> Unit)? = null,
                                 onViewData: ((Int, AlbumViewData?) -> Unit)? = null,
                                 onReload: ((Int) -> Unit)? = null) {
            // The order setting goes into the bundle before the model is fetched, so
            // getAlbumSetModel receives it. The default bundle is a fresh one per call.
            bundle.putBoolean(
                "is_positive_order", model.isPositiveOrderFromSetting()
            )
            val albumSet = DataRepository.getAlbumSetModel(path, bundle)
            val contentListener = PositiveOrderChangeListener(
                albumSet, model, path,
                maxReloadCount, viewDataArray, onGetCount, onViewData, onReload
            )
            // The listener is also stored in contentListeners so onCleared can unregister it.
            // Keying by model means a second call for the same model replaces the stored listener.
            albumSet.registerContentChangedListener(contentListener)
            model.contentListeners[albumSet] = contentListener
            // Called once directly, so the listener handles the current contents without waiting
            // for a change notification.
            contentListener.onContentChanged(albumSet)
            // A load task is submitted right away only in the started state; otherwise only the
            // listener is set up.
            if (model.isOnStart()) {
                albumSet.setPositiveOrder(model.isPositiveOrderFromSetting())
                model.submitAlbumSetLoadTask(
                    albumSet,
                    path,
                    taskKey,
                    maxReloadCount,
                    viewDataArray,
                    onGetCount,
                    onViewData,
                    onReload
                )
            }
        }

        /**
         * Sizes personViewDataArray, so at most this many person slots exist.
         */
        @VisibleForTesting
        const val PERSON_THUMB_COUNT = 4
    }

    /**
     * Last UI size passed to refreshData or onAppUiStateChange. It is written before any loader or
     * cover update is launched.
     */
    var appUiWidth: Int = 0
    var appUiHeight: Int = 0

    private val stylePool: StylePool = StylePool()

    private val tabId = "ExploreTab"

    private val containerName = "Tab"

    /**
     * Built on the first read of affinities.
     */
    private val affinitiesLazy = lazy {
        setOf(
            "TimelineTab",
            "AlbumSetTab"
        )
    }

    private val taskConfigStrategyLazy = lazy {
        ExploreTabTaskConfigStrategy()
    }

    /**
     * Shared FIFO queue of cover thumbnail tasks. prepareContents adds to it, freeViewData removes
     * from it, and thumbDispatcher is built on the same manager.
     */
    internal val thumbTaskManager: FIFOTaskManager<BaseThumbnailTask> = FIFOTaskManager()
    private val thumbDispatcher: FIFOThumbDispatcher = FIFOThumbDispatcher(
        context,
        session,
        thumbTaskManager
    )

    /**
     * Per-section caches indexed by position in the set, with sizes 4, 4, 3 and 5. prepareContents
     * writes viewDataArray[index] for each prepared item, so maxReloadCount must not exceed the
     * array's size.
     */
    var personViewDataArray: Array<AlbumViewData?> = arrayOfNulls(PERSON_THUMB_COUNT)
    var locationViewDataArray: Array<AlbumViewData?> = arrayOfNulls(4)
    var labelViewDataArray: Array<AlbumViewData?> = arrayOfNulls(3)
    var memoriesViewDataArray: Array<AlbumViewData?> = arrayOfNulls(5)

    /**
     * Filled by loadAlbumSet and read in onCleared to unregister each listener from its model.
     */
    private val contentListeners = ConcurrentHashMap<BaseModel<MediaSet>, OnContentChangedListener>()

    internal val personBindingData = ExplorerItemLiveBindingData()
    internal val locationBindingData = ExplorerItemLiveBindingData()
    private val labelCardBindingData = ExplorerCardLiveBindingData()
    private val memoriesCardBindingData = ExplorerCardLiveBindingData()

    init {
        // The thumbnail dispatcher above is built with this same session.
        session.name = TAG
    }

    /**
     * AlbumSet 加载任务
     *
     * @param albumSetModel          AlbumSet 数据 model
     * @param type                   AlbumSet 对应的 type
     * @param taskKey                AlbumSet 对应的加载任务 key
     * @param maxReloadCount         最多重新加载的个数
     * @param viewDataArray          AlbumSet 中封面、标题的数据缓存
     * @param onGetCount             获取数量回调
     * @param onViewData             获取 viewData 成功回调
     * @param onReload               重新获取最新 count 回调
     */
    internal fun submitAlbumSetLoadTask(
        albumSetModel: BaseModel<MediaSet>,
        type: String,
        taskKey: String,
        maxReloadCount: Int,
        viewDataArray: Array<AlbumViewData?>,
        onGetCount: ((Int) -> Unit)?,
        onViewData: ((Int, AlbumViewData?) -> Unit)?,
        onReload: ((Int) -> Unit)?
    ) {
        // Name and priority come from the tab's strategy, keyed by the set path passed as type;
        // priority also receives this owner.
        val taskName: String = taskConfigStrategy.getTaskName(type)
        val priority: Int = taskConfigStrategy.getPriority(this, type)
        // Anonymous task owned by this view model under taskKey. It is submitted only when the
        // application is a GalleryApplication exposing the task-manage ability; otherwise it is
        // created and never run.
        object : AbsLoadTask<Unit>(taskName, this@ExplorerViewModel, priority, taskKey) {
            override val extra: String = type

            override fun onRunning(): Unit? {
                albumSetModel.reload()
                val count = albumSetModel.count
                GLog.d(
                    TAG,
                    "loadAlbumSetModelData. type=$type, count=$count, model=$albumSetModel"
                )
                onGetCount?.invoke(count)
                // Only the first min(maxReloadCount, count) sets are prepared. With maxReloadCount
                // 4 and 2 sets this gives 2; with 0 sets it gives 0, and prepareContents then
                // reports (-1, null).
                val reloadCount = maxReloadCount.coerceAtMost(count)
                // onReload receives the full count, not the capped one.
                onReload?.invoke(count)
                prepareContents(
                    type, albumSetModel, reloadCount,
                    viewDataArray, onViewData
                )
                // Results reach callers only through the callbacks and viewDataArray.
                return null
            }
        }.also { task ->
            (context.applicationContext as? GalleryApplication)
                ?.getAppAbility(ITaskManageAbility::class.java)?.use { taskAbility ->
                    taskAbility.submitTask(task)
                }
        }
    }

    private fun prepareContents(
        type: String,
        albumSetModel: BaseModel<MediaSet>,
        maxReloadCount: Int,
        viewDataArray: Array<AlbumViewData?>,
        onViewData: ((Int, AlbumViewData?) -> Unit)?
    ) {
        // An empty load reports (-1, null) and leaves the cached array untouched.
        if (maxReloadCount == 0) {
            GLog.d(TAG, "prepareContents maxReloadCount==0 return, type=$type,")
            onViewData?.invoke(-1, null)
            return
        }
        // Items are read from position 0, so index is both the set position and the slot in
        // viewDataArray.
        albumSetModel.getItems(0, maxReloadCount).forEachIndexed { index, mediaSet ->
            mediaSet as MediaSet
            val path = mediaSet.path.toString()
            val dataVersion = mediaSet.dataVersion
            val totalCount = mediaSet.count
            val name = mediaSet.name
            val noteName = mediaSet.noteName
            val isMediaAlbum = mediaSet.isMediaAlbum
            // 创建 AlbumViewData
            val extra = Bundle()
            // Cover metadata goes into the supportedAbilities bundle. Rotation defaults to 0, and
            // the cover id is absent when the cover list is null or empty.
            val coverItem = mediaSet.coverItems
            val mediaItem = coverItem?.firstOrNull()
            extra.putInt("support_cover_rotation", mediaItem?.rotation ?: 0)
            extra.putString("cropRectKey", mediaItem?.cropRectSet)
            extra.putString(
                "support_cover_id",
                coverItem?.takeIf { it.isNotEmpty() }?.let { it[0]?.path.toString() }
            )
            // Modified time and file size are only put when a first cover exists.
            coverItem?.getOrNull(0)?.let {
                extra.putLong(
                    "support_cover_date_modified_in_sec",
                    it.dateModifiedInSec
                )
                extra.putLong("support_cover_file_size", it.fileSize)
            }
            // Only memories albums carry a memory type.
            if (mediaSet is MemoriesAlbum) {
                extra.putInt("memoryType", mediaSet.memoryType)
            }
            // title is left empty and the set's name goes into subTitle.
            val viewData = AlbumViewData(
                id = path,
                position = index,
                modelType = type,
                title = "",
                isMediaAlbum = isMediaAlbum,
                version = dataVersion,
                totalCount = totalCount,
                subTitle = name,
                noteName = noteName,
                supportedAbilities = extra
            )
            val oldViewData = viewDataArray[index]
            // A matching version is checked first, so a cached version 3 against a new version 3
            // only reports the new data, even if the cached thumbnail is null. The middle case
            // falls through to a rebuild. In the first and last cases the cached entry and its
            // thumbnail task stay in the array unchanged.
            when {
                // 版本未变化，仅回调当前 viewData
                oldViewData != null && viewData.version == oldViewData.version -> {
                    GLog.d(TAG, "prepareContents, type=$type, same as viewData,"
                        + " index: $index, $oldViewData")
                    onViewData?.invoke(index, viewData)
                    return@forEachIndexed
                }

                // 缺少封面或 UI 需要更新，下面重新生成
                oldViewData?.thumbnail == null || viewData.needUpdateUI(oldViewData) -> Unit

                else -> {
                    GLog.d(
                        TAG, "prepareContents, type=$type, needUpdateUI = false, "
                            + "oldViewData=$oldViewData, viewData=$viewData"
                    )
                    onViewData?.invoke(index, viewData)
                    return@forEachIndexed
                }
            }
            // The old entry's task is dequeued and reset, and its slot cleared, so the slot holds
            // nothing until the new view data is stored at the end of this pass.
            freeViewData(oldViewData)
            viewDataArray[index] = null

            GLog.i(
                TAG, null, AlbumPrepareLog(type, index, viewData, mediaSet)
            )

            // Checked on the freshly built viewData.
            if (viewData.thumbnail == null) {
                // 封面等
                val coverItems = mediaSet.coverItems
                GLog.d(
                    TAG, "prepareThumbnail, type: $type, index: $index, coverItems: "
                        + "$coverItems, mediaSet: $mediaSet"
                )
                if (coverItems!!.isNotEmpty()) {
                    val mediaItem = coverItems[0]
                    val thumbnailTask = mediaItem?.let {
                        // Style is chosen by set path. Person and location use the sub_style child
                        // of their style, label and memories use the style itself, and any other
                        // path gets no style and therefore no task.
                        val viewStyle: StyleData? = when (type) {
                            "/Person/ExplorePersonAlbumSet" -> {
                                getStyle(StyleType.TYPE_EXPLORE_PERSON_THUMB_STYLE)
                                    .getStyleData("sub_style")
                            }
                            "/Label/LabelAlbumSet" -> {
                                getStyle(StyleType.TYPE_EXPLORE_LABEL_THUMB_STYLE)
                            }
                            "/Location/LocationAlbumSet" -> {
                                getStyle(StyleType.TYPE_EXPLORE_LOCATION_THUMB_STYLE)
                                    .getStyleData("sub_style")
                            }
                            "/Memories/MemoriesAlbumSet" -> {
                                getStyle(StyleType.TYPE_EXPLORE_MEMORY_THUMB_STYLE)
                            }
                            else -> null
                        }
                        val task = viewStyle?.let { style ->
                            thumbDispatcher.createRoundThumbnailTask(it, style)
                        }
                        if (task == null) {
                            GLog.w(TAG, "viewStyle is empty")
                        }
                        task
                    }
                    thumbnailTask?.apply {
                        // The loaded-callback is given onViewData together with this index and
                        // viewData, so a finished thumbnail is reported to the same slot.
                        onThumbnailLoaded = DrawableCallbackAction(onViewData, index, viewData)
                        doRetryTask = ThumbnailTaskSubmitter(this@ExplorerViewModel)
                    }

                    viewData.thumbnail = thumbnailTask
                }
            }

            // 图片任务找不到时，先刷新一次（AlbumSet 本身的 item 信息）
            if (viewData.thumbnail == null) {
                onViewData?.invoke(index, viewData)
            }
            // For a rebuilt item, exactly one of the two onViewData calls around here runs,
            // because thumbnail does not change between the checks.
            val thumbTask = viewData.thumbnail

            // 图片任务找得到时，先设置位置，再提交任务
            if (thumbTask != null) {
                onViewData?.invoke(index, viewData)
                thumbTaskManager.addTask(task = thumbTask)
            }

            // Stored whether or not a task was made, so the next pass compares against this
            // version.
            viewDataArray[index] = viewData
        }
    }

    @Suppress("UNCHECKED_CAST")
    internal fun updateLocationCover() {
        // Runs the location grid updater on the UI dispatcher through the view model's own launch.
        launch(
            Dispatchers.UI,
            block = { LocationThumbnailGridUpdater(this@ExplorerViewModel)() }
        )
    }

    @Suppress("UNCHECKED_CAST")
    internal fun updatePersonCover() {
        // Same pattern as updateLocationCover, for the person grid.
        launch(
            Dispatchers.UI,
            block = { PersonThumbnailGridLoader(this@ExplorerViewModel).load() }
        )
    }

    /**
     * 释放 viewData 对象
     *
     * @param viewdata 要释放的 viewData 对象
     */
    @VisibleForTesting
    fun freeViewData(viewdata: AlbumViewData?) {
        // A null slot is ignored.
        if (viewdata == null) return

        // 从线程池取消该任务
        viewdata.thumbnail?.let {
            // The task is dequeued before it is reset and dropped. A second call on the same
            // viewData finds no thumbnail and does nothing.
            thumbTaskManager.removeTask(task = it)
        }
        viewdata.thumbnail?.reset()

        viewdata.thumbnail = null
    }

    /**
     * 释放 viewDataArray 数组
     *
     * @param viewDataArray 要释放的 viewDataArray 数组
     */
    @VisibleForTesting
    fun freeViewDataArrays(viewDataArray: Array<AlbumViewData?>) {
        viewDataArray.forEach { viewData ->
            freeViewData(viewData)
        }
        // Every slot is nulled after freeing. prepareContents then treats each entry as missing
        // and rebuilds it.
        viewDataArray.fill(null)
    }

    override fun onCreate() {
        // Registers as a task owner before the base onCreate; onDestroy unregisters it.
        GLog.d(TAG, "onCreate call register taskOwner")
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use { ability ->
                ability.register(this)
            }
        super.onCreate()
    }

    /**
     * Frees styles and every section's cached thumbnails, then unregisters each listener recorded
     * by loadAlbumSet.
     */
    override fun onCleared() {
        super.onCleared()
        GLog.d(TAG, "onCleared")
        clearAllStyle()
        freeViewDataArrays(personViewDataArray)
        freeViewDataArrays(locationViewDataArray)
        freeViewDataArrays(labelViewDataArray)
        freeViewDataArrays(memoriesViewDataArray)
        contentListeners.entries.forEach {
            it.key.unregisterContentChangedListener(it.value)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use { ability ->
                ability.unregister(this)
            }
    }

    /**
     * Tells the task manager this owner is in the background; onResume reverses it.
     */
    override fun onPause() {
        super.onPause()
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use { ability ->
                ability.switchToBackground(this)
            }
    }

    override fun onResume() {
        super.onResume()
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(ITaskManageAbility::class.java)?.use { ability ->
                ability.switchToForeground(this)
            }
    }

    /**
     * No linkages. Affinities and the strategy are created lazily on first access.
     */
    override val linkages: Set<String>?
        get() = null

    override val affinities: Set<String>?
        get() = affinitiesLazy.value

    override val taskConfigStrategy: TaskConfigStrategy
        get() = taskConfigStrategyLazy.value

    override val id: String
        get() = tabId

    override val container: String
        get() = containerName

    /**
     * Reports the base class's current lifecycle event.
     */
    override val lifeCycleEvent: Lifecycle.Event
        get() = lifeEvent

    /**
     * 刷新人物、地点封面，并重新推送标签与回忆卡片数据
     */
    fun onAppUiStateChange(width: Int, height: Int) {
        // The size is stored before the coroutine starts.
        appUiWidth = width
        appUiHeight = height

        // Within one coroutine, the two cover refreshes are launched on the UI dispatcher. Then
        // the label and memories card lists are rebuilt from the cached arrays and posted, and
        // postValue may be called from any thread.
        launch {
            updatePersonCover()
            updateLocationCover()

            val datas: ArrayList<AlbumBindingData> = ArrayList()
            // Label cards show the set name over the total count; null slots are skipped.
            labelViewDataArray.filterNotNull().forEach {
                datas.add(
                    AlbumBindingData(
                        it.thumbnail?.content, it.subTitle, it.totalCount.toString()
                    )
                )
            }
            // An empty list is posted when every label slot is null.
            getLabelBindingData().datas.postValue(datas)

            val memoryDatas: ArrayList<AlbumBindingData> = ArrayList()
            // Memories cards pass title, subTitle and false; null slots are skipped.
            memoriesViewDataArray.filterNotNull().forEach {
                memoryDatas.add(
                    AlbumBindingData(it.thumbnail?.content, it.title, it.subTitle, false)
                )
            }

            getMemoriesBindingData().datas.postValue(memoryDatas)
        }
    }

    override fun addStyle(type: StyleType, styleData: StyleData) {
        stylePool.addStyle(type, styleData)
    }

    override fun clearAllStyle() {
        stylePool.clearAllStyle()
    }

    override fun getStyle(type: StyleType): StyleData {
        return stylePool.getStyle(type)
    }

    fun getPersonBindingData(): ExplorerItemLiveBindingData {
        return personBindingData
    }

    fun getLocationBindingData(): ExplorerItemLiveBindingData {
        return locationBindingData
    }

    fun getLabelBindingData(): ExplorerCardLiveBindingData {
        return labelCardBindingData
    }

    fun getMemoriesBindingData(): ExplorerCardLiveBindingData {
        return memoriesCardBindingData
    }

    /**
     * Out-of-range positions return null instead of throwing.
     */
    fun queryLabelViewData(position: Int): AlbumViewData? {
        return labelViewDataArray.getOrNull(position)
    }

    fun queryMemoryViewData(position: Int): AlbumViewData? {
        return memoriesViewDataArray.getOrNull(position)
    }

    @Suppress("UNCHECKED_CAST")
    fun refreshData(
        screenWidth: Int,
        screenHeight: Int,
        tag: String?,
        perform: String? = null
    ) {
        appUiWidth = screenWidth
        appUiHeight = screenHeight
        // MEMORIES_ALBUM reloads only memories. Any other perform value, including null, starts
        // the person, location, label and memories loaders as four separate coroutines.
        if (perform == MEMORIES_ALBUM) {
            launch(block = LoadMemoriesAction(this, tag.orEmpty()))
        } else {
            launch(block = { PersonAlbumLoader(this@ExplorerViewModel, tag.orEmpty()).load() })
            launch(block = { LoadLocationAlbumCoroutine(this@ExplorerViewModel, tag.orEmpty())() })
            launch(block = LoadLabelAlbumSetJob(this, tag.orEmpty()))
            launch(block = LoadMemoriesAction(this, tag.orEmpty()))
        }
    }
}
