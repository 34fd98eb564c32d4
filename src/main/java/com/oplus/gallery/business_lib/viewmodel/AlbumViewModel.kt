/*
 * Backs an album detail grid by turning a BaseModel of MediaItem into ItemViewData that carries
 * overlay, selection and thumbnail state. A reload task built in createReloadTask fills
 * reloadInfo, and buildViewDataIfNeed turns cached items into view data stored in ring-buffer
 * slots (index modulo activeSize), with prepareThumbnail queueing a thumbnail task for each slot.
 * Selection is kept by Path in a PathQuickSelectionModel, so every position-based call first maps
 * the position to a Path through the active slots. Cover, sort order, personal filters and drag
 * thumbnails work on the current model off the UI thread and report back through LiveData or
 * listeners. The model stays null until setViewData or setDataModel installs one, and most calls
 * do nothing or return defaults before that.
 */
package com.oplus.gallery.business_lib.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.core.math.MathUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.basebiz.task.MediaItemThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.controller.IPersonalFilter
import com.oplus.gallery.business_lib.controller.PersonalFilterController
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.calculateCropRect
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.item.thumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.item.toLocalImage
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.ui.view.isSelectionEnable
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.business_lib.viewmodel.base.ItemInfo
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.database.album.entry.CoverItem
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.taskscheduling.ext.runNotOnUiThread
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.isEqualBundle
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager
import com.oplus.gallery.framework.abilities.album.FullSyncFrom
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.GenericAlbumModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumCoverChangeable
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.graphics.StyleData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * List view model for one album's items; also lets the album cover be changed and applies personal
 * filters to the album model.
 */
open class AlbumViewModel(application: Application) : ListViewModel<MediaItem, ItemViewData>(application),
    AlbumCoverChangeable, IPersonalFilter {

    /**
     * Null until a model is installed; each cast of it to AlbumModel or GenericAlbumModel below
     * falls back to a default when the cast fails.
     */
    override var model: BaseModel<MediaItem>? = null

    /**
     * Posted only when setSortOrder succeeds, carrying true and the new order id; a failed attempt
     * posts nothing.
     */
    private val orderSetSuccess = MutableLiveData<Pair<Boolean, Int>>()
    /**
     * Picks which drawable an outgoing slot lends to its replacement as a placeholder in
     * buildViewDataIfNeed; setAlbumOrderType switches it to REUSE_BY_POSITION for one second after
     * a reorder.
     */
    var thumbReuseType: ThumbReuseType = ThumbReuseType.REUSE_BY_ID
    private val detailId = "AlbumDetail"

    companion object {
        private const val TAG = "AlbumViewModel"
        private const val MEDIA_TYPE_VIDEO = 3
    }

    enum class ThumbReuseType {
        REUSE_BY_POSITION,

        REUSE_BY_ID,

        NOT_REUSE
    }

    /**
     * 添加联动，根据联动ID进行界面联动刷新
     */
    override val linkages: Set<String>? by lazy {
        setOf(
            "Photo",
            "AlbumSetTab",
            "SelectionAlbumSet"
        )
    }

    override val id: String
        get() {
            return detailId
        }

    /**
     * Names reload tasks from a string tag by keeping the text after the last "/" and adding the
     * suffix, e.g. "/Local/Album/Camera" gives "CameraDetailLoad"; a non-string or empty tag gives
     * the default name. The clamp keeps the substring start inside the string, so a tag ending in
     * "/" yields "/DetailLoad" instead of throwing.
     */
    override val taskConfigStrategy: TaskConfigStrategy by lazy {
        object : TaskConfigStrategy() {

            private val defaultTaskName = "NormalAlbumDetailLoad"
            private val taskNameSuffix = "DetailLoad"
            private val allowBackgroundRefresh = true

            override fun <T> getTaskName(tag: T?): String {
                val classPath = tag as? String ?: return defaultTaskName
                if (classPath.isEmpty()) {
                    return defaultTaskName
                }
                val lastIndex = classPath.lastIndexOf("/")
                val start = MathUtils.clamp(lastIndex + 1, 0, classPath.length - 1)
                return classPath.substring(start) + taskNameSuffix
            }

            override fun isAllowBackgroundRefresh(): Boolean {
                return allowBackgroundRefresh
            }

            override fun <T> getPreloadPriority(tag: T?): Int {
                return 0
            }
        }
    }

    override val tag: String
        get() {
            return TAG
        }

    /** service to notify album reload finish. */
    private val reloadFinished = MutableLiveData<Boolean>()
    /**
     * Receives true after every completed load in onLoadingFinished, whether or not the data
     * changed.
     */
    val onReloadFinish: LiveData<Boolean> = reloadFinished

    /**
     * Built on first use; the supplier hands the controller the current model, which may be null
     * when it is not an AlbumModel, and the callback runs refreshPersonalFilter whenever the
     * filter changes.
     */
    val personalFilterController: PersonalFilterController by lazy {
        PersonalFilterController({ listOf(model as? AlbumModel) }) {
            refreshPersonalFilter()
        }
    }

    /** set to true if need to handle personal filter. */
    var isSupportedPersonalFilter = false

    /**
     * The view-data and cache arrays in here are used as ring buffers: every lookup in this class
     * reduces an index modulo activeSize or cacheSize, so one slot is reused by many indexes and
     * readers compare id, version or position.
     */
    override var reloadInfo: BaseReloadInfo<MediaItem, ItemViewData> = BaseReloadInfo(
        -1L, arrayOfNulls(160), arrayOfNulls(1000),
        -1, -1, 64, 128, 36, Range(),
        Range(), Range(),
        -1
    )

    /** 指定分类的数量 */
    private var albumViewDataLiveData = MutableLiveData<AlbumViewData>()
    val specifiedCount: LiveData<AlbumViewData> = albumViewDataLiveData

    override fun getSelectionModel(): ISelectionModel<Path> = selectionModel


    /**
     * Selection is keyed by Path, not by position, so selected items stay selected when a reload
     * shifts positions.
     */
    internal val selectionModel: ISelectionModel<Path> =
        PathQuickSelectionModel().apply { setRealModel(SelectionModelCache.getAlbumCache("/Local/AllPicture")) }

    /**
     * Paths whose selection this sliding gesture has already changed, so shrinking the drag range
     * can undo exactly those; cleared in onSlidingSelectEnd.
     */
    private var selectionChangedRecord = HashSet<Path>()

    private val setCoverSuccess = MutableLiveData<Boolean>()

    /**
     * 判断分类是否支持设置封面并设置成功
     *
     * @return true 设置成功
     */
    fun isSetCoverSuccess(): LiveData<Boolean> {
        return setCoverSuccess
    }

    /**
     * 判断分类是否支持设置顺序并设置成功
     * @return true 设置成功
     */
    fun isSetOrderSuccess(): LiveData<Pair<Boolean, Int>> {
        return orderSetSuccess
    }

    /**
     * 个性化筛选变化后强制刷新数据
     */
    private fun refreshPersonalFilter() {
        // Marking the model dirty first makes the notification that follows trigger a full reload
        // instead of reusing stale filtered data.
        model?.forceDirty()
        viewModelScope.launch(Dispatchers.IO) {
            (model as? AlbumModel)?.notifyContentChanged()
        }
    }

    override fun isPersonalFiltered(): Boolean {
        return personalFilterController.isPersonalFiltered()
    }

    override fun getAllPersonalFilters(): Map<DataFilterType.DataFilterProperty, Set<Int>> {
        return personalFilterController.getAllPersonalFilters()
    }

    override fun handleFilterResult(filterSelects: Map<DataFilterType.DataFilterProperty, Set<Int>>) {
        personalFilterController.handleFilterResult(filterSelects)
    }

    /**
     * 相册数量与首次加载的数量不一致时，触发全量同步
     *
     * @param albumViewData 相册数据
     * @param firstTotalCount 首次加载的数量
     * @param fromLogTag 调用方日志标记
     */
    fun checkAlbumSetDataSync(albumViewData: AlbumViewData?, firstTotalCount: Int, fromLogTag: String) {
        // A count of -1 means no first load has been recorded, so nothing happens; e.g. totalCount
        // 12 against a first load of 10 starts an async full sync, while 10 against 10 does not.
        albumViewData?.takeIf { (firstTotalCount > -1) && (it.totalCount != firstTotalCount) }?.let {
            GLog.d(TAG, 3) { "checkAlbumSetSync: count:${it.totalCount}->$firstTotalCount} ${it.title} $fromLogTag" }
            AlbumSetSyncManager.fullSyncAlbumSetAsync(FullSyncFrom.FROM_ALBUM)
        }
    }

    override fun createReloadTask(
        model: BaseModel<MediaItem>, reloadInfo: BaseReloadInfo<MediaItem, ItemViewData>,
        needDiff: Boolean, taskExtraInfo: String?
    ): BaseReloadTask<MediaItem, ItemViewData>? {
        // The anonymous subclass routes view-data creation back to this view model, so subclasses
        // that override createViewData also control what the reload task builds.
        return object : AlbumReloadTask(
            taskConfigStrategy.getTaskName(
                model.modelType
            ),
            this@AlbumViewModel, taskConfigStrategy.getPriority<Any>(this@AlbumViewModel), taskExtraInfo, model, reloadInfo,
            needDiff, this@AlbumViewModel, spanCount
        ) {
            override fun createViewData(mediaItem: MediaItem, index: Int): ItemViewData {
                return this@AlbumViewModel.createViewData(mediaItem, index)
            }
        }
    }

    /**
     * Packs the item's overlay and metadata into an ExtraMap under string keys read by the item
     * view; the id is the path string, which getPathFromActiveViewData later parses back into a
     * Path.
     */
    open fun createViewData(mediaItem: MediaItem, index: Int): ItemViewData {
        var durationInSec: Long = 0
        var videoDurationText = ""
        // Duration text is only computed for media type 3; every other type keeps 0 and an empty
        // string.
        if (mediaItem.mediaType == MEDIA_TYPE_VIDEO) {
            durationInSec = mediaItem.durationInSec.toLong()
            videoDurationText = SlotOverlayHelper.updateTimeText(durationInSec)
        }
        val isFaceItem = MediaItemUtils.typeOf(mediaItem, FaceItem::class.java)
        val path = mediaItem.path
        val id = path.toString()
        val dataVersion = mediaItem.dataVersion
        val localDate = mediaItem.description
        val mediaType = mediaItem.mediaType
        val value = ExtraMap()
        // Only local images can rotate, and not when recycled, when they carry a valid
        // continuous-shot id, or when they are olive photos.
        val isRotatable = if (mediaItem.toLocalImage() != null) {
            (mediaItem.toLocalImage()?.isRecycledItem != true) &&
                !DatabaseUtils.isCShotIdValid(mediaItem.cShotID) &&
                !mediaItem.isOlivePhoto
        } else {
            false
        }
        value.putBoolean("isRotatable", isRotatable)
        value.putInt("mediaRotation", mediaItem.rotation)
        value.putInt("thumbRotation", mediaItem.thumbnailRotation)
        mediaItem.cropRectSet?.let {
            value.putString("cropRectKey", it)
        }
        value.putInt(
            "mediaIconType",
            // FaceItem 不显示类型为1的图标
            with(SlotOverlayHelper) { mediaItem.iconType() }.takeUnless {
                isFaceItem && it == 1
            } ?: 0
        )
        value.putInt("localFileStatus", mediaItem.localFileStatus)
        // The key is only written for positive durations, so readers must handle its absence for
        // images and zero-length videos.
        if (durationInSec > 0) {
            value.putLong("videoDurationSeconds", durationInSec)
        }
        value.putString("videoDurationText", videoDurationText)
        value.putBoolean("isFavorite", mediaItem.isFavorite)
        value.putBoolean("isDRM", mediaItem.isDrm)
        // A snapshot taken when the view data is built; later changes reach existing slots through
        // updateSelectedStateNotOnUiThread and onSelectItemChange.
        value.putBoolean("isSelected", getSelectionModel().isItemSelected(path))
        if (isFaceItem) {
            // When the face has no reference item the safe call yields a null Path, and toString
            // then stores the text "null".
            value.putString("refPath", (mediaItem as FaceItem).refItem?.path.toString())
        }
        value.putLong("dateModifiedInSec", mediaItem.dateModifiedInSec)
        value.putLong("fileSize", mediaItem.fileSize)
        value.putLong("dateTakenInMs", mediaItem.dateTakenInMs)
        value.putLong("videoDurationInSec", mediaItem.durationInSec.toLong())
        value.putString("mimeType", mediaItem.mimeType)
        // Width and height are only written when an original item can be resolved.
        mediaItem.toOriginalItem()?.let {
            value.putInt("width", it.width)
            value.putInt("height", it.height)
        }
        value.putDoubleArray("latLong", doubleArrayOf(mediaItem.latitude, mediaItem.longitude))
        value.putBoolean("isYuvFormat", mediaItem.isYuvFormat)

        val viewData = ItemViewData(
            id, index, "", dataVersion, mediaType,
            localDate, null, value
        )
        // Whether the item can be selected at all is kept in supportedAbilities, separate from the
        // extra map; toggleItemSelection and unselectItem consult it.
        viewData.supportedAbilities.putBoolean(
            "isSelectionEnable",
            isItemSelectionEnable(mediaItem.path)
        )
        return viewData
    }

    /**
     * Returns true only when a new view data was placed in the slot and its thumbnail queued; an
     * invalid index, an index outside the range, a missing cache item or an unchanged item returns
     * false.
     */
    override fun buildViewDataIfNeed(index: Int): Boolean {
        if (index <= -1) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(tag, "buildViewDataIfNeed invalid index, index: $index")
            }
            return false
        }

        // While paused with releaseInvisibleViewDataWhenPause set, only the visible range is kept;
        // otherwise the wider active range is.
        val inRange = if (!isResumed() && releaseInvisibleViewDataWhenPause) {
            reloadInfo.visibleRange.inRange(index)
        } else {
            reloadInfo.activeRange.inRange(index)
        }
        if (!inRange) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(
                    tag,
                    "buildViewDataIfNeed index isn't in active range, index: $index, active${reloadInfo.activeRange}"
                )
            }
            // Out-of-range or uncached indexes also clear their slot, so a reused slot never shows
            // another index's stale item.
            freeViewDataIfNeed(index)
            return false
        }
        val mediaItem = getCacheData(index)
        if (mediaItem == null) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(tag, "buildViewDataIfNeed mediaItem is null, index: $index")
            }
            freeViewDataIfNeed(index)
            return false
        }
        val newViewData = createViewData(mediaItem, index)
        // Slots are shared modulo activeSize: with an activeSize of 100, indexes 30 and 130 both
        // use slot 30, so the old entry may belong to a different item.
        val viewDataIndex = index % reloadInfo.activeSize
        val oldViewData = reloadInfo.activeViewDataArray[viewDataIndex]
        // Same id and version means nothing changed; otherwise, if needUpdateUI reports no visible
        // change, the new fields are copied into the old entry, which stays with its loaded
        // thumbnail, and no rebuild happens.
        if ((
            (newViewData.id == oldViewData?.id) &&
                (newViewData.version == oldViewData?.version)
            ) || (
                !newViewData.needUpdateUI(oldViewData).also {
                    if (!it) oldViewData?.copyDataFromNewViewData(newViewData)
                }
                )
        ) return false

        if (GProperty.DEBUG_ALBUM) {
            GLog.d(
                tag,
                "buildViewDataIfNeed index: $index, viewDataIndex: $viewDataIndex, new: $newViewData, old: $oldViewData"
            )
        }
        if (oldViewData != null) {
            // Cancels the pending thumbnail task registered under this index before a new one is
            // queued for the same index.
            thumbTaskManager.removeTask(index)
        }
        // With REUSE_BY_ID, an entry for the same item lends its loaded content so the cell does
        // not flash while the new thumbnail loads; for a different item only its own placeholder
        // carries over. REUSE_BY_POSITION applies the same rule by grid position, and NOT_REUSE
        // starts with no placeholder.
        val fakeDrawable =
            when (thumbReuseType) {
                ThumbReuseType.REUSE_BY_ID -> if (oldViewData?.id == newViewData.id) {
                    oldViewData?.thumbnail?.content
                } else {
                    oldViewData?.thumbnail?.fakeDrawable
                }
                ThumbReuseType.REUSE_BY_POSITION -> if (oldViewData?.position == newViewData.position) {
                    oldViewData?.thumbnail?.content
                } else {
                    oldViewData?.thumbnail?.fakeDrawable
                }
                ThumbReuseType.NOT_REUSE -> null
            }

        reloadInfo.activeViewDataArray[viewDataIndex] = newViewData.also {
            prepareThumbnail(it, index, fakeDrawable)
        }
        return true
    }

    /**
     * 根据path找到对应的MediaItem，再通过IResourcingAbility获取其缩略图
     *
     * @param path
     * @return Bitmap
     */
    private fun fetchThumbnailBitmap(path: Path): Bitmap? {
        // Requests the bitmap synchronously at the rect thumbnail style's size type; returns null
        // when the ability, the media object, the resource key or the result is missing. Only
        // called from the worker-thread drag loaders.
        var resultInfo: Bitmap? = null
        (
            (context.applicationContext as? GalleryApplication)?.getAppAbility(
                IResourcingAbility::class.java
            ) as IResourcingAbility?
            )?.let { resourcingAbility ->
            (DataManager.getMediaObject(path) as? MediaItem)?.let { mediaItem ->
                ResourceKeyFactory.createResourceKey(mediaItem)?.also {
                    resourcingAbility.requestBitmap(
                        it, ResourceGetOptions(
                            this.getStyle(StyleType.TYPE_RECT_THUMB_STYLE).getInt("thumb.size.type")
                        )
                    )?.also { imageResult ->
                        resultInfo = imageResult.result as Bitmap?
                    }
                }
            }
        }
        return resultInfo
    }

    /**
     * 从activeViewDataArray中根据position找到缓存数据的Path对象
     * @param position 数据索引
     * @return 缓存数据的Path对象
     */
    fun getPathFromActiveViewData(position: Int): Path? {
        // Returns null for negative positions and empty slots; the slot is found modulo
        // activeSize, so the caller should ask for positions inside the active range.
        if (position < 0) {
            GLog.d(tag, "getPathFromActiveViewData, position:$position")
            return null
        }
        val viewData = reloadInfo.activeViewDataArray[position % reloadInfo.activeSize]
        viewData?.id?.let {
            return Path.fromString(it)
        }
        GLog.d(
            tag,
            "getPathFromActiveViewData activeArray.size:${reloadInfo.activeViewDataArray.size}, position:$position" +
                ", activeSize:${reloadInfo.activeSize}"
        )
        return null
    }

    override fun enterSelectionMode(): Int {
        // Posts rather than sets, so observers see the mode change asynchronously.
        val position = super.enterSelectionMode()
        GLog.d(tag, "onEnterSelectionMode, is not EnterBySessionId")
        isSelectionMode.postValue(true)
        return position
    }

    override fun exitSelectionMode() {
        // Selection flags of all slots are refreshed off the UI thread before the mode change is
        // posted, so cells redraw with cleared selection state.
        super.exitSelectionMode()
        updateSelectedStateNotOnUiThread {
            isSelectionMode.postValue(false)
        }
    }

    /**
     * 旋转缩略图
     *
     * @param thumbnail 缩略图
     * @param mediaItem 媒体项
     * @return Bitmap
     */
    fun rotateThumbnailIfNeeded(thumbnail: Bitmap, mediaItem: MediaItem?): Bitmap {
        return mediaItem?.let { item ->
            if (item.thumbnailRotation % 360 != 0) {
                BitmapUtils.rotateBitmap(thumbnail, item.rotation, false)
            } else {
                thumbnail
            }
        } ?: thumbnail
    }

    /**
     * Cancels the slot's thumbnail task, resets the task and empties the slot; the task is looked
     * up by the stored view data's position, which may differ from the index passed in.
     */
    override fun freeViewDataIfNeed(index: Int) {
        if (index <= -1) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(tag, "freeViewDataIfNeed invalid index, index: $index")
            }
            return
        }
        var viewDataIndex = index % reloadInfo.activeSize
        val viewData = reloadInfo.activeViewDataArray[viewDataIndex]
        if (viewData == null) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(tag, "freeViewDataThumbnail is null, index: $index")
            }
            // -1 marks an already empty slot so the shared check below returns before writing
            // null.
            viewDataIndex = -1
        } else {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(
                    tag,
                    "freeViewDataThumbnail index: $index, position: ${viewData.position}" +
                        ", viewDataIndex: $viewDataIndex thumbnailType=" +
                        this.getStyle(StyleType.TYPE_RECT_THUMB_STYLE).getInt("thumb.size.type")
                )
            }
            if (viewData.thumbnail != null) {
                thumbTaskManager.removeTask(viewData.position)
            }
            viewData.thumbnail?.apply {
                reset()
            }
            viewData.thumbnail = null
        }
        if (viewDataIndex <= -1) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(tag, "freeViewDataIfNeed invalid index, viewDataIndex: $viewDataIndex")
            }
            return
        }
        reloadInfo.activeViewDataArray[viewDataIndex] = null
    }

    /**
     * 在非UI线程刷新可见项的选中状态，完成后执行onComplete
     *
     * @param onComplete 刷新完成后执行的任务
     */
    private fun updateSelectedStateNotOnUiThread(onComplete: () -> Unit) {
        // Recomputes the selected flag of every filled slot from the selection model, then runs
        // onComplete on the same non-UI thread, so callbacks that touch UI state must post or
        // switch threads.
        runNotOnUiThread {
            reloadInfo.activeViewDataArray.forEach { viewData ->
                viewData?.supportedAbilities?.putBoolean(
                    "isSelected", getSelectionModel().isItemSelected(
                        Path.fromString(
                            viewData.id
                        )
                    )
                )
            }
            onComplete.invoke()
        }
    }

    fun getAlbumOrder(): Int {
        // 0 when no AlbumModel is installed.
        return (model as? AlbumModel)?.sortOrder ?: 0
    }

    fun isSupportOrder(): Boolean {
        return (model as? AlbumModel)?.isAlbumSupportOrder ?: false
    }

    /**
     * 是否支持设置封面
     * @return true 支持设置
     */
    fun isSupportSetCover(): Boolean {
        // Requires both album-set syncing to the table and a generic album model that supports
        // covers; either missing gives false.
        return AlbumSetSyncManager.isSyncAlbumSetToTable() &&
            (model as? GenericAlbumModel<*>)?.isSupportSetCover ?: false
    }

    /**
     * 获取当前封面路径
     *
     * @return Path 当前封面路径
     */
    suspend fun getCurrentCoverPath(): Path? {
        // Only the first cover item counts; a video cover maps to a child of the local video path
        // and any other type to a child of the local image path, both by media id. Returns null
        // with no cover or a null first entry.
        val coverMediaItems = model?.coverItems.orEmpty()
        var coverPath: Path? = null
        if (coverMediaItems.isNotEmpty()) {
            coverMediaItems[0]?.let { coverMediaItem ->
                coverPath = if (coverMediaItem.mediaType == MEDIA_TYPE_VIDEO) {
                    SourceConstants.Local.PATH_ITEM_VIDEO.getChild(coverMediaItem.id)
                } else {
                    SourceConstants.Local.PATH_ITEM_IMAGE.getChild(coverMediaItem.id)
                }
            }
        }
        return coverPath
    }

    /**
     * 获取对应index的缓存数据的裁剪矩形
     *
     * @param index 缓存数据的索引
     * @param imageWidth 图像宽度
     * @param imageHeight 图像高度
     * @return CropRect? 裁剪矩形
     */
    fun getItemCropRect(index: Int, imageWidth: Int, imageHeight: Int): CropRect? {
        return getCacheData(index)?.calculateCropRect(imageWidth, imageHeight)
    }

    /**
     * 获取对应Path的缓存数据的索引
     *
     * @param path 缓存数据的Path
     * @return Int Path对应数据的索引
     */
    fun getItemIndexByPath(path: String): Int {
        // Linear scan over the cache ring only, so items outside the cached window return -1; if a
        // path occurs more than once the last match wins.
        var itemIndex = -1
        reloadInfo.cacheDataArray.forEach { temp: ItemInfo<MediaItem>? ->
            val gotPath = temp?.item?.path
            if (path == gotPath.toString()) {
                itemIndex = temp?.position ?: -1
            }
        }
        return itemIndex
    }

    override fun getItemSelectLimitType(path: Path): SelectLimitType {
        return getSelectionModel().getItemSelectLimitType(path)
    }

    /**
     * 获取当前分类的Path
     *
     * @return String Path
     */
    fun getModelPath(): String? {
        // With no AlbumModel the safe call yields null and toString turns it into the text "null",
        // so this returns that text rather than null.
        return (model as? AlbumModel)?.path.toString()
    }

    override fun getSelectedItemCount(): Int {
        // The total count lets the selection model count selections in terms of the whole album.
        return getSelectionModel().getSelectedItemCount(reloadInfo.totalCount)
    }

    override fun isItemSelected(position: Int): Boolean {
        return getPathFromActiveViewData(position)?.let { path ->
            getSelectionModel().isItemSelected(path)
        } ?: false
    }

    /**
     * 从缓存中加载所有已选中项的缩略图
     *
     * @param selectPathAndBitmapList 已加载的路径和缩略图
     * @return 路径和缩略图列表
     */
    @WorkerThread
    fun loadAllSelectedBitmapFromCache(
        selectPathAndBitmapList: List<Pair<String, Bitmap>>
    ): List<Pair<String, Bitmap>> {
        // Keeps the given pairs and appends bitmaps of selected items that are currently in active
        // slots and not yet listed, at most one per path; items outside the slots are not fetched
        // here and no rotation is applied.
        val pathAndBitmapList = ArrayList<Pair<String, Bitmap>>()
        val loadedPathList = ArrayList<String>()
        pathAndBitmapList.addAll(selectPathAndBitmapList)
        loadedPathList.addAll(selectPathAndBitmapList.map { it.first })
        for (selectedPath in getSelectedItems()) {
            for (viewData in reloadInfo.activeViewDataArray) {
                if ((viewData == null) || !TextUtils.equals(viewData.id, selectedPath.toString()) ||
                    loadedPathList.contains(viewData.id)
                ) {
                    continue
                }
                viewData.thumbnail?.bitmap?.let { bitmap ->
                    pathAndBitmapList.add(Pair(viewData.id, bitmap))
                    loadedPathList.add(viewData.id)
                }
                break
            }
        }
        return pathAndBitmapList
    }

    /**
     * 加载拖拽所需的选中项缩略图，最后加入position对应项的缩略图
     *
     * @param position 当前拖拽项的位置
     * @return 路径和缩略图列表
     */
    @WorkerThread
    fun loadSelectedBitmap(position: Int): List<Pair<String, Bitmap>> {
        // The dragged item's path is recorded first so both passes skip it and it is appended
        // last; the result therefore ends with the dragged item's bitmap whenever one can be
        // obtained.
        val pathAndBitmapList = ArrayList<Pair<String, Bitmap>>()
        val loadedPathList = ArrayList<String>()
        getPathFromActiveViewData(position)?.let {
            loadedPathList.add(it.toString())
        }
        val selectedIterator = getSelectedItems().iterator()
        // First pass takes loaded thumbnails from active slots until the list holds
        // DragHelper.getBottomLayerNum() entries or the selection runs out; each step adds at most
        // one entry, so the equality test cannot be skipped past.
        do {
            if (!selectedIterator.hasNext()) {
                break
            }
            val selectedPath = selectedIterator.next()
            for (viewData in reloadInfo.activeViewDataArray) {
                if ((viewData == null) || !TextUtils.equals(viewData.id, selectedPath.toString()) ||
                    loadedPathList.contains(viewData.id)
                ) {
                    continue
                }
                viewData.thumbnail?.bitmap?.let { bitmap ->
                    val mediaItem = DataManager.getMediaObject(Path.fromString(selectedPath.toString())) as? MediaItem
                    pathAndBitmapList.add(Pair(viewData.id, rotateThumbnailIfNeeded(bitmap, mediaItem)))
                    loadedPathList.add(viewData.id)
                }
                break
            }
        } while (pathAndBitmapList.size != DragHelper.getBottomLayerNum())

        // 缓存中不足时，再通过IResourcingAbility加载
        if (pathAndBitmapList.isEmpty() || (pathAndBitmapList.size < DragHelper.getBottomLayerNum())) {
            val remainIterator = getSelectedItems().iterator()
            do {
                if (!remainIterator.hasNext()) {
                    break
                }
                val selectedPath = remainIterator.next()
                if (!loadedPathList.contains(selectedPath.toString())) {
                    fetchThumbnailBitmap(selectedPath)?.let { bitmap ->
                        val mediaItem =
                            DataManager.getMediaObject(Path.fromString(selectedPath.toString())) as? MediaItem
                        pathAndBitmapList.add(Pair(selectedPath.toString(), rotateThumbnailIfNeeded(bitmap, mediaItem)))
                    }
                }
            } while (pathAndBitmapList.size != DragHelper.getBottomLayerNum())
        }
        // When the position resolved to a path, the first recorded path is the dragged item's, so
        // this supplies its rotation.
        val firstMediaItem = DataManager.getMediaObject(Path.fromString(loadedPathList[0])) as? MediaItem
        // The slot's loaded bitmap is used if present; only otherwise is the dragged item fetched
        // synchronously.
        reloadInfo.activeViewDataArray[position % reloadInfo.activeSize]?.let { viewData ->
            viewData.thumbnail?.bitmap?.let { bitmap ->
                pathAndBitmapList.add(Pair(viewData.id, rotateThumbnailIfNeeded(bitmap, firstMediaItem)))
                return pathAndBitmapList
            }
            fetchThumbnailBitmap(Path.fromString(viewData.id))?.let { bitmap ->
                pathAndBitmapList.add(Pair(viewData.id, rotateThumbnailIfNeeded(bitmap, firstMediaItem)))
            }
        }
        return pathAndBitmapList
    }

    /**
     * 更新可视区域内Item的ViewData选中状态，并通知选择监听
     *
     * @param position item位置
     * @param isSelected 选中状态
     */
    override fun onSelectItemChange(position: Int, isSelected: Boolean) {
        // Updates only the cached flag of the slot for this position, then forwards to the
        // listener; other slots keep their flags.
        val itemViewData = reloadInfo.activeViewDataArray[position % reloadInfo.activeSize]
        itemViewData?.supportedAbilities?.putBoolean("isSelected", isSelected)
        onSelectionListener?.onSelectItemChange(position, isSelected)
    }

    /**
     * Restarts cache preparation for the new model under this instance's id, stopping any earlier
     * run first; the model is held weakly so the cache does not keep it alive, and use closes the
     * ability handle after the block.
     */
    override fun onSetDataModel() {
        super.onSetDataModel()
        model?.let { baseModel ->
            val cachingAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(
                ICachingAbility::class.java
            ) as ICachingAbility?
            cachingAbility?.use {
                it.xqipCache?.run {
                    stopPrepareCache(uniqueInstanceId)
                    startPrepareCache(
                        uniqueInstanceId,
                        CachePrepareOptions(WeakReference(baseModel))
                    )
                }
            }
        }

        // Filter preparation only runs when the owner has opted in through
        // isSupportedPersonalFilter.
        if (isSupportedPersonalFilter) {
            personalFilterController.doPersonalFilterPrepareIfNeed()
        }
    }

    override fun onSlidingSelectEnd() {
        selectionChangedRecord.clear()
        GLog.d(tag, "onSlidingSelectEnd")
    }

    /**
     * Only indexes in exactly one of the old range (anchor to start) and the new range (anchor to
     * end) changed. E.g. anchor 5, start 8, end 10 gives 5..8 and 5..10, so 9 and 10 are selected
     * and recorded; moving back to end 8 finds 9 and 10 recorded and toggles them back.
     */
    override fun onSlidingSelectRangeChanged(position: Int, start: Int, end: Int, isSelected: Boolean) {
        val originRect = IntRange(min(position, start), max(position, start))
        val newRect = IntRange(min(position, end), max(position, end))
        val range = IntRange(
            min(originRect.first, newRect.first), max(originRect.last, newRect.last)
        )
        for (index in range) {
            if (index !in originRect || index !in newRect) {
                getPathFromActiveViewData(index)?.let { path ->
                    if (selectionChangedRecord.contains(path)) {
                        GLog.d(tag, "onSlidingSelectRangeChanged, selectionChangedRecord is contains:$path")
                        selectionChangedRecord.remove(path)
                        toggleItemSelection(index)
                    } else {
                        val selectResult = if (isSelected) {
                            selectItem(index)
                        } else {
                            unselectItem(index)
                        }
                        GLog.d(
                            tag,
                            "onSlidingSelectRangeChanged, ${if (isSelected) "selectItem " else "unselectItem "}$selectResult"
                        )
                        // 只记录选择状态修改成功的项
                        if (selectResult) {
                            selectionChangedRecord.add(path)
                        }
                    }
                }
            }
        }
    }

    /**
     * When a toggle is requested the result is the toggle outcome, otherwise the current selected
     * state of the position.
     */
    override fun onSlidingSelectStart(position: Int, isSelected: Boolean): Boolean {
        GLog.d(tag, "onSlidingSelectStart, position:$position needToggle:$isSelected")
        return if (isSelected) {
            toggleItemSelection(position)
        } else {
            isItemSelected(position)
        }
    }

    override fun onStart() {
        super.onStart()
        // Repository work is resumed and paused with this view model's start and stop, so loading
        // stops while the screen is stopped.
        DataRepository.resume()
    }

    override fun onStop() {
        super.onStop()
        DataRepository.pause()
    }

    fun refreshSelectedShow() {
        updateSelectedStateNotOnUiThread {
            // The refresh callback runs off the UI thread, so the listener is notified through a
            // UI-dispatched coroutine.
            launch(Dispatchers.UI) {
                onSelectionListener?.onSelectionChange()
            }
        }
    }

    /**
     * Returns false for a position without a path, an item that fails checkItemSelectable, or an
     * item already selected; true only after selecting it.
     */
    override fun selectItem(position: Int, needNotify: Boolean): Boolean {
        val path = getPathFromActiveViewData(position) ?: return false
        if (!checkItemSelectable(path)) {
            return false
        }
        if (getSelectionModel().isItemSelected(path)) {
            GLog.d(tag, "selectItem, item is already selected")
            return false
        }
        getSelectionModel().selectItem(position, path, needNotify)
        return true
    }

    override fun setAlbumCover(coverItemPath: String) {
        setCover(coverItemPath)
    }

    /**
     * 设置分类排序方式
     *
     * @param newOrder 分类顺序id
     */
    @SuppressLint("WrongConstant")
    fun setAlbumOrderType(newOrder: Int) {
        // On success the model is marked dirty, slots reuse placeholders by position and diffing
        // is turned off so the reordered grid rebuilds in place; after one second both settings
        // return to reuse by id with diffing on. These fields are written from the IO coroutine.
        val isAscending = isPositiveOrderFromSetting()
        val albumModel = model as? AlbumModel
        albumModel?.let {
            viewModelScope.launch(Dispatchers.IO) {
                val result = it.setSortOrder(newOrder, isAscending)
                if (result) {
                    orderSetSuccess.postValue(Pair(true, newOrder))
                    it.forceDirty()
                    thumbReuseType = ThumbReuseType.REUSE_BY_POSITION
                    diffEnable = false
                    it.notifyContentChanged()
                    delay(1000)
                    thumbReuseType = ThumbReuseType.REUSE_BY_ID
                    diffEnable = true
                }
            }
        }
    }

    /**
     * 设置当前分类封面
     *
     * @param coverItemPath Path 所选封面的路径
     */
    fun setCover(coverItemPath: String) {
        // Returns without posting when the path resolves to no media item; otherwise posts the
        // model's result, or false when no model is installed.
        launch(Dispatchers.IO) {
            GLog.d(TAG, "setCover,coverItemPath=$coverItemPath")
            val mediaItem = DataManager.getMediaObject(Path.fromString(coverItemPath)) as? MediaItem
            if (mediaItem == null) {
                return@launch
            } else {
                val coverItem = CoverItem(
                    mediaItem.id, mediaItem.filePath, mediaItem.dateModifiedInSec,
                    mediaItem.dateTakenInMs, true
                )
                val result = model?.setCoverItems(mutableListOf(coverItem)) ?: false
                setCoverSuccess.postValue(result)
            }
        }
    }

    /**
     * The view data's id becomes the model path when not empty, and a caller-supplied
     * is_positive_order is kept, falling back to the order from settings, before the repository
     * builds the model.
     */
    override fun setViewData(viewData: ViewData, modelBundle: Bundle) {
        GLog.d(tag, "setViewData, viewData: $viewData modelBundle:$modelBundle")
        if (viewData.id.isNotEmpty()) {
            modelBundle.putString("path_str", viewData.id)
        }
        modelBundle.putBoolean(
            "is_positive_order",
            modelBundle.getBoolean(
                "is_positive_order",
                isPositiveOrderFromSetting()
            )
        )
        setDataModel(DataRepository.getAlbumModel(viewData.modelType, modelBundle))
    }

    /**
     * Returns false after unselecting or when the position has no path or no view data, and true
     * after selecting.
     */
    override fun toggleItemSelection(position: Int): Boolean {
        if (position < 0) {
            return false
        }
        val path = getPathFromActiveViewData(position) ?: return false

        val data = reloadInfo.activeViewDataArray[position % reloadInfo.activeSize] ?: return false
        return if (data.isSelectionEnable() && getSelectionModel().isItemSelected(path)) {
            getSelectionModel().unSelectItem(position, path)
            false
        } else {
            if (!checkItemSelectable(path)) {
                return true
            }
            getSelectionModel().selectItem(position, path)
            true
        }
    }

    override fun unselectItem(position: Int, needNotify: Boolean): Boolean {
        val path = getPathFromActiveViewData(position) ?: return false
        // Unselects only when the slot allows selection and the item is currently selected;
        // otherwise logs and returns false without touching the selection.
        return if (reloadInfo.activeViewDataArray[position % reloadInfo.activeSize].isSelectionEnable() &&
            getSelectionModel().isItemSelected(path)
        ) {
            getSelectionModel().unSelectItem(position, path, needNotify)
            true
        } else {
            GLog.d(TAG, "unselectItem, item can not select or item is not selected")
            false
        }
    }

    override fun createThumbnailTask(
        mediaItem: MediaItem?, viewData: ItemViewData, thumbStyle: StyleData
    ): MediaItemThumbnailTask? {
        // A null media item gives no task, so prepareThumbnail leaves the view data without a
        // thumbnail.
        return mediaItem?.let { thumbnailDispatcher.createThumbnailTask(it, thumbStyle) }
    }

    /**
     * A new AlbumViewData is posted only when the specified counts differ from the last posted
     * bundle, so observers are not woken for unchanged counts.
     */
    override fun onLoadingFinished(viewDataArray: Array<ItemViewData?>?, totalCount: Int?) {
        super.onLoadingFinished(viewDataArray, totalCount)
        model?.let {
            // 先获取最新的数据
            val specifiedCount = it.specifiedCount
            // 再比较新老数据
            if (!specifiedCount.isEqualBundle(albumViewDataLiveData.value?.specifiedCount)) {
                val data = AlbumViewData("", 0, "", true, 0, 0, null, null, null, null, specifiedCount, null, 0)
                albumViewDataLiveData.postValue(data)
            }
        }
        reloadFinished.postValue(true)
    }

    /**
     * A null path means the whole selection changed and all slots are refreshed; for one path, the
     * matching slot's flag is updated directly while not resumed before the listener is told.
     */
    override fun onSelectionChange(path: Path?, state: NotifyState) {
        if (path == null) {
            refreshSelectedShow()
        } else {
            if (!isResumed()) {
                val viewData = reloadInfo.activeViewDataArray.find { it?.id == path.toString() }
                viewData?.let {
                    val isSelected = getSelectionModel().isItemSelected(path)
                    it.supportedAbilities.putBoolean("isSelected", isSelected)
                }
            }
            onSelectionListener?.onSelectionChange(path, state)
        }
    }

    /**
     * The task is created once per view data, with the media item taken from the cache ring by
     * index modulo cacheSize; later calls only queue the existing task again. Retries re-queue
     * under the view data's position.
     */
    override fun prepareThumbnail(viewData: ItemViewData, index: Int, fakeDrawable: Drawable?) {
        if (viewData.thumbnail == null) {
            val item: MediaItem? = reloadInfo.cacheDataArray[index % reloadInfo.cacheSize]?.item
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(tag, "prepareThumbnail, index: $index, mediaItem: $item")
            }
            viewData.thumbnail = createThumbnailTask(
                item,
                viewData,
                this.getStyle(StyleType.TYPE_RECT_THUMB_STYLE)
            )?.apply {
                this.fakeDrawable = fakeDrawable
                doRetryTask = {
                    thumbTaskManager.addTask(viewData.position, it)
                }
            }
        }
        viewData.thumbnail?.let {
            thumbTaskManager.addTask(viewData.position, it)
        }
    }

    override fun enterSelectionMode(position: Int) {
        super.enterSelectionMode(position)
        updateSelectedStateNotOnUiThread {
            isSelectionMode.postValue(true)
        }
    }

    override fun isLimitFirstLoadRangeEnabled(): Boolean {
        return true
    }

    /**
     * 数据加载完成的回调接口
     */
    interface ReloadListener {
        fun onReloadFinish()
    }

    /**
     * Stops the cache preparation started in onSetDataModel, using the same instance id.
     */
    override fun onDestroy() {
        super.onDestroy()
        val cachingAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(
            ICachingAbility::class.java
        ) as ICachingAbility?
        cachingAbility?.use { it.xqipCache?.stopPrepareCache(uniqueInstanceId) }
    }
}
