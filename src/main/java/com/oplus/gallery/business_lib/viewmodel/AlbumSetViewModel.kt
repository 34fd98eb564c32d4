/*
 * Turns the MediaSet albums held in the list cache into AlbumViewData for an album grid, queues
 * their thumbnail tasks and keeps album selection in step. A reload task fills
 * reloadInfo.cacheDataArray. buildViewDataIfNeed then maps each list index to a cache slot (index
 * % cacheSize) and an active slot (index % activeSize), and builds fresh view data with
 * onCreateViewData. It compares that data with the stored entry to decide whether to keep, patch
 * or replace it, and prepareThumbnail queues thumbnail work keyed by position. freeViewDataIfNeed
 * undoes this for indexes that leave range. Selection calls resolve a position to the cached set's
 * path and go through the selection model.
 */
package com.oplus.gallery.business_lib.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.AlbumSelectionStateUpdater
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.copyFromNewData
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.model.data.local.set.CreateNewAlbum
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.model.data.local.set.TitleAlbum
import com.oplus.gallery.business_lib.model.data.location.set.LocationAlbum
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum
import com.oplus.gallery.business_lib.model.data.person.set.OtherPersonAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.business_lib.viewmodel.base.ItemInfo
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.loader.DrawableThumbnailTask
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.taskscheduling.ext.runNotOnUiThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

import java.util.Locale

import kotlin.math.pow

import kotlinx.coroutines.Dispatchers

/**
 * Concrete album screens extend this class and may override onCreateViewData,
 * setMoreSupportedAbilities and albumsetTaskName.
 */
abstract class AlbumSetViewModel(application: Application) : ListViewModel<MediaSet, AlbumViewData>(application) {

    override val id: String = "AlbumSet"

    /**
     * Every task name resolves to albumsetTaskName, whatever data is passed. The lazy delegate
     * defers that read until first use, so a subclass override of the open property is already
     * initialised when it is read.
     */
    override val taskConfigStrategy: TaskConfigStrategy by lazy {
        object : TaskConfigStrategy() {
            override fun <T> getTaskName(data: T?): String {
                return albumsetTaskName
            }
        }
    }

    open val albumsetTaskName: String = "LoadTask"

    /**
     * The view-data array has 60 entries and the cache array 512; the lookups below reach them
     * only through index modulo activeSize or cacheSize.
     */
    override var reloadInfo: BaseReloadInfo<MediaSet, AlbumViewData> = BaseReloadInfo<MediaSet, AlbumViewData>(
        -1L,
        arrayOfNulls<AlbumViewData>(60),
        arrayOfNulls<ItemInfo<MediaSet>>(512),
        -1,
        -1,
        32,
        64,
        16,
        Range(),
        Range(),
        Range(),
        -1
    )

    override var model: BaseModel<MediaSet>? = null

    override val tag: String
        get() = "AlbumSetViewModel"

    /**
     * Unlike the session-id overload, this path posts the mode change without running
     * AlbumSelectionStateUpdater.
     */
    override fun enterSelectionMode(): Int {
        val sessionId = super.enterSelectionMode()
        GLog.d(tag, "onEnterSelectionMode, is not EnterBySessionId")
        isSelectionMode.postValue(true)
        return sessionId
    }

    override fun enterSelectionMode(sessionId: Int) {
        super.enterSelectionMode(sessionId)
        // The selection-state refresh runs off the UI thread, and only after super has registered
        // the session.
        runNotOnUiThread { AlbumSelectionStateUpdater(this).invoke() }
        isSelectionMode.postValue(true)
    }

    /**
     * update active viewDada
     */
    @VisibleForTesting
    fun updateActiveViewDataAsyncIfNeed(
        viewData: AlbumViewData,
        mediaSet: MediaSet,
        oldViewData: AlbumViewData,
        index: Int,
        viewDataIndex: Int,
    ) {
        // Reading mediaSet.count happens on the ReloadTask dispatcher. Work goes further only when
        // the count differs from the one stored in the old view data: an old totalCount of 10
        // against a current count of 12 triggers a full update, while equal counts leave
        // everything as it is.
        runNotOnUiThread(Dispatchers.ReloadTask) {
            val totalCount = mediaSet.count
            if (totalCount != oldViewData.totalCount) {
                GLog.d(tag, 3) {
                    "updateActiveViewDataAsyncIfNeed: $totalCount!=${oldViewData.totalCount}"
                }
                updateActiveViewDataIfNeed(
                    viewData, mediaSet, oldViewData, index, viewDataIndex,
                )
            }
        }
    }

    /**
     * otherwise = 2 marks the method as private outside tests.
     */
    @VisibleForTesting(otherwise = 2)
    fun updateActiveViewDataIfNeed(
        viewData: AlbumViewData,
        mediaSet: MediaSet,
        oldViewData: AlbumViewData?,
        index: Int,
        viewDataIndex: Int,
    ) {
        runNotOnUiThread(Dispatchers.ReloadTask) {
            // A set that a newer reload has replaced must not overwrite the slot. With cacheSize
            // 512, index 600 reads slot 88 and the update stops unless that slot still holds this
            // exact set.
            val cacheSlot = index % reloadInfo.cacheSize

            val reloadInfoSet = reloadInfo.cacheDataArray[cacheSlot]?.item
            if (mediaSet != reloadInfoSet) {
                GLog.i(
                    tag,
                    "updateActiveViewDataIfNeed return, cache mediaSet:$mediaSet is not active mediaSet:$reloadInfoSet"
                )
                return@runNotOnUiThread
            }
            // The count and the cover abilities are filled in before the comparison, so
            // needUpdateUI compares complete data.
            viewData.totalCount = mediaSet.count
            setMoreSupportedAbilities(viewData, mediaSet)
            // When the UI would not change, the new values are folded into the existing object and
            // no thumbnail task is queued or removed.
            if (!viewData.needUpdateUI(oldViewData)) {
                if (oldViewData != null) {
                    oldViewData.copyFromNewData(viewData)
                }
                return@runNotOnUiThread
            }
            if (oldViewData != null) {
                // The old entry's task, keyed by index, is dropped before prepareThumbnail queues
                // a new one.
                thumbTaskManager.removeTask(index)
            }
            val activeViewData = reloadInfo.activeViewDataArray[viewDataIndex]
            var fakeDrawable: Drawable? = null
            // When the slot still shows the same album id, its current thumbnail drawable is
            // handed on as the new task's fakeDrawable.
            if (activeViewData?.id == viewData.id) {
                fakeDrawable = activeViewData?.thumbnail?.content
            }
            // The slot receives the new view data only after prepareThumbnail has attached and
            // queued its thumbnail task.
            reloadInfo.activeViewDataArray[viewDataIndex] = viewData.apply {
                prepareThumbnail(this, index, fakeDrawable)
            }
        }
    }
    /**
     * The anonymous subclass routes createViewData to onCreateViewData, so reloads and
     * buildViewDataIfNeed build view data the same way.
     */
    override fun createReloadTask(
        model: BaseModel<MediaSet>,
        reloadInfo: BaseReloadInfo<MediaSet, AlbumViewData>,
        restart: Boolean,
        reason: String?,
    ): BaseReloadTask<MediaSet, AlbumViewData>? {
        val list = ArrayList<Int>()
        val batchProcess = object : BatchProcess<Int>(list, 99) {
            override fun processOneBatch(items: List<Int>): List<Int> {
                return emptyList()
            }
        }
        val taskName = taskConfigStrategy.getTaskName(model)
        val priority = taskConfigStrategy.getPriority<Any>(this@AlbumSetViewModel)
        // spanCount is read once here, so the task keeps the value that held when it was created.
        val spanCount = this.spanCount
        return object : AlbumSetReloadTask(
            taskName,
            this@AlbumSetViewModel,
            priority, reason, model, reloadInfo, restart,
            this@AlbumSetViewModel, spanCount
        ) {
            override fun createViewData(mediaSet: MediaSet, index: Int): AlbumViewData {
                return this@AlbumSetViewModel.onCreateViewData(mediaSet, index)
            }
        }
    }

    /**
     * Uses every cover item of the set, with replaceThumbs supplying drawables keyed by Int. The
     * style defaults to the grid-thumb style.
     */
    fun createGridThumbnailTask(
        mediaSet: MediaSet,
        viewStyle: StyleData = getStyle(StyleType.TYPE_GRID_THUMB_STYLE),
        replaceThumbs: Map<Int, Drawable> = emptyMap(),
    ): BaseThumbnailTask {
        return thumbnailDispatcher.createGridThumbnailTask(
            mediaSet.coverItems,
            replaceThumbs,
            viewStyle
        )
    }

    fun createDrawableThumbnailTask(drawable: Drawable): DrawableThumbnailTask {
        return thumbnailDispatcher.createDrawableThumbnailTask(
            drawable,
            getStyle(StyleType.TYPE_DRAWABLE_THUMB_STYLE)
        )
    }

    /**
     * Only the first cover item is used. A null set or an empty cover list gives null, and then
     * prepareThumbnail queues nothing.
     */
    override fun createThumbnailTask(
        set: MediaSet?,
        viewData: AlbumViewData,
        thumbStyle: StyleData,
    ): BaseThumbnailTask? {
        val coverItem = set?.coverItems?.getOrNull(0)
        return if (coverItem != null) {
            thumbnailDispatcher.createRoundThumbnailTask(coverItem, thumbStyle)
        } else null
    }

    /**
     * Returns whether the active slot for index has changed, or is about to change through a
     * dispatched update.
     */
    override fun buildViewDataIfNeed(index: Int): Boolean {
        if (index <= -1) {
            GLog.w(tag, "buildViewDataIfNeed invalid index, index: $index")
            return false
        }
        // While paused with releaseInvisibleViewDataWhenPause set, only the visible range is kept
        // built; otherwise the wider active range is kept.
        val rangeToUse =
            if (!isResumed() && releaseInvisibleViewDataWhenPause) reloadInfo.visibleRange else reloadInfo.activeRange
        // Indexes outside the chosen range also have their slot freed, so stale view data does not
        // linger.
        if (!rangeToUse.inRange(index)) {
            GLog.d(
                tag,
                "buildViewDataIfNeed index isn't in active range, index: $index, active${reloadInfo.activeRange}"
            )
            freeViewDataIfNeed(index)
            return false
        }
        val cacheSlot = index % reloadInfo.cacheSize
        val mediaSet = reloadInfo.cacheDataArray[cacheSlot]?.item
        if (mediaSet == null) {
            GLog.w(tag, "buildViewDataIfNeed mediaSet is null, index: $index")
            freeViewDataIfNeed(index)
            return false
        }
        val viewData = onCreateViewData(mediaSet, index)
        // Indexes that are activeSize apart share one slot: with activeSize 60, indexes 15 and 75
        // both use slot 15.
        val activeIndex = index % reloadInfo.activeSize
        val vdInRange = reloadInfo.activeViewDataArray[activeIndex]
        if (GProperty.DEBUG_ALBUM) {
            GLog.d(
                tag,
                "buildViewDataIfNeed index: $index, viewDataIndex: $activeIndex, new: $viewData, old: $vdInRange"
            )
        }
        // A matching version means the set's data is unchanged, so the stored object is kept. Only
        // the count is rechecked asynchronously.
        if (vdInRange != null && viewData.version == vdInRange.version) {
            // vdInRange is old viewData if MediaSet has not changed
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(tag, "buildViewDataIfNeed version equals viewData.title=${viewData.title}")
            }
            updateActiveViewDataAsyncIfNeed(
                viewData,
                (mediaSet),
                vdInRange,
                index,
                activeIndex
            )

            // A matching version at a different position reuses the stored object, moved to the
            // new position, and reports a change.
            if (viewData.position != vdInRange.position) {
                GLog.d(tag, "buildViewDataIfNeed version equals but position is different")
                reloadInfo.activeViewDataArray[activeIndex] = vdInRange.apply {
                    position = viewData.position
                }
                return true
            }
            // Reports a change only when AlbumViewData's equality sees the fresh object as
            // different from the stored one.
            return viewData != vdInRange
        } else {
            // An empty slot or a new version goes through the full update. It still returns true
            // at once, before the dispatched work has run.
            updateActiveViewDataIfNeed(
                viewData,
                (mediaSet),
                vdInRange,
                index,
                activeIndex
            )
            return true
        }
    }

    /**
     * A thumbnail task is created only when the view data has none. Whether it is new or existing,
     * the task is queued under viewData.position. A retry re-queues it under the same position.
     */
    override fun prepareThumbnail(viewData: AlbumViewData, index: Int, fakeDrawable: Drawable?) {
        val reloadInfoSlot = index % reloadInfo.cacheSize
        val mediaSet = reloadInfo.cacheDataArray[reloadInfoSlot]?.item
        if (viewData.thumbnail == null) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(
                    tag,
                    "prepareThumbnail, index: $index, mediaSet: $mediaSet, coverItems: ${mediaSet?.coverItems}"
                )
            }
            // CreateNewAlbum entries get no thumbnail, and their supportedAbilities bundle is
            // replaced by one holding only this flag.
            if (mediaSet is CreateNewAlbum) {
                viewData.supportedAbilities = Bundle().apply {
                    putBoolean("isCreateNewAlbum", true)
                }
                return
            }
            if (mediaSet is TitleAlbum) {
                return
            }
            val thumbnailTask = createThumbnailTask(
                mediaSet,
                viewData,
                getStyle(StyleType.TYPE_THUMB_STYLE),
            )
            thumbnailTask?.apply {
                this.fakeDrawable = fakeDrawable
                doRetryTask = {
                    thumbTaskManager.addTask(viewData.position, it)
                }
            }
            viewData.thumbnail = thumbnailTask
        }
        // An existing thumbnail is queued again on each call, not only when it was just created.
        viewData.thumbnail?.let {
            thumbTaskManager.addTask(viewData.position, it)
        }
    }

    /**
     * The position is wrapped into its active slot so the cached view data's isSelected flag
     * matches before the listener is told.
     */
    override fun onSelectItemChange(pos: Int, selected: Boolean) {
        val viewData = reloadInfo.activeViewDataArray[pos % reloadInfo.activeSize]
        viewData?.supportedAbilities?.putBoolean("isSelected", selected)
        onSelectionListener?.onSelectItemChange(pos, selected)
    }

    /**
     * super leaves selection mode first, so the updater sees the selection after the exit.
     */
    override fun exitSelectionMode() {
        super.exitSelectionMode()
        runNotOnUiThread { AlbumSelectionStateUpdater(this).invoke() }
        isSelectionMode.postValue(false)
    }

    /**
     * Builds view data with an abilities bundle from the set's type, flags and the current
     * selection state; setMoreSupportedAbilities adds cover data to it later.
     */
    open fun onCreateViewData(mediaSet: MediaSet, index: Int): AlbumViewData {
        val supportedAbilities = Bundle().apply {
            putBoolean("isSelected", getSelectionModel().isItemSelected(mediaSet.path))
            putBoolean("isSupportDelete", MediaSetUtils.supportDeleteAlbum(mediaSet))
            putBoolean("isSupportRename", MediaSetUtils.supportRenameAlbum(mediaSet))
            // Tests a single bit of supportedOperations.
            putBoolean("isSupportCreateMemory", (mediaSet.supportedOperations and 0x10000000L) != 0L)
            putBoolean("support_is_self_album", mediaSet.isSelfAlbum)
            // Non-media albums get an empty string; the cast relies on isMediaAlbum meaning the
            // set is a MediaAlbum.
            putString("bucketPath", if (mediaSet.isMediaAlbum) (mediaSet as MediaAlbum).bucketPath else "")
            if (mediaSet is LocalAlbum) {
                val entry: IMediaInputEntry? = mediaSet.getInputEntry()
                if (entry is LocalAlbum.LocalAlbumEntry) {
                    val bucketPath: String? = entry.bucketPath
                    bucketPath?.let {
                        // Both paths are lowercased with Locale.ROOT, so the prefix test ignores
                        // case and does not depend on the device language. A bucket outside the
                        // DCIM directory is flagged as a third-party album; a bucket inside it
                        // gets no flag at all.
                        val bucketPathLowerCase = it.lowercase(Locale.ROOT)
                        val dcimDirLowerCase = Dir.getDCIM().dirPath.lowercase(Locale.ROOT)
                        if (!bucketPathLowerCase.startsWith(dcimDirLowerCase)) {
                            putBoolean("support_is_third_app_album", true)
                        }
                    }
                }
            }
            if (mediaSet is MemoriesAlbum) {
                putInt("memoryType", mediaSet.memoryType)
            }
            if (mediaSet is LocationAlbum) {
                putString("support_extra_names", mediaSet.extraNames)
            }
        }
        return AlbumViewData(mediaSet.path.toString(),
            index,
            DataRepository.getModelType(mediaSet),
            mediaSet.isMediaAlbum,
            mediaSet.dataVersion,
            title = mediaSet.name,
            noteName = mediaSet.noteName,
            supportedAbilities = supportedAbilities,
            albumId = MediaSetUtils.getAlbumId(mediaSet))
    }

    /**
     * Removes the queued thumbnail by the view data's position and resets the thumbnail before
     * clearing the slot. Negative indexes and empty slots return early without writing.
     */
    override fun freeViewDataIfNeed(index: Int) {
        if (index <= -1) {
            GLog.w(tag, "freeViewDataIfNeed invalid index, index: $index")
            return
        }
        var viewDataIndex = index % reloadInfo.activeSize
        val vd = reloadInfo.activeViewDataArray[viewDataIndex]
        if (vd == null) {
            GLog.d(tag, "freeViewDataThumbnail is null, index: $index")
            // The -1 sends control to the early return below, so an empty slot is never written.
            viewDataIndex = -1
        } else {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(
                    tag,
                    "freeViewDataThumbnail index: $index, position: ${vd.position}, viewDataIndex: $viewDataIndex"
                )
            }
            if (vd.thumbnail != null) {
                thumbTaskManager.removeTask(vd.position)
            }
            vd.thumbnail?.reset()
            vd.thumbnail = null
        }
        if (viewDataIndex <= -1) {
            GLog.w(
                tag,
                "freeViewDataIfNeed invalid index, viewDataIndex: $viewDataIndex"
            )
            return
        }
        reloadInfo.activeViewDataArray[viewDataIndex] = null
    }

    /**
     * The path and sort order go into the bundle before the repository builds the model, which
     * then replaces the current data model.
     */
    override fun setViewData(viewData: ViewData, modelBundle: Bundle) {
        GLog.d(tag, "setViewData, viewData: $viewData")
        modelBundle.putString("path_str", viewData.id)
        modelBundle.putBoolean("is_positive_order", isPositiveOrderFromSetting())
        setDataModel(DataRepository.getAlbumSetModel(viewData.modelType, modelBundle))
    }

    /**
     * Active data is posted on the ReloadTask dispatcher after super has stored the new range.
     */
    override fun setVisibleRange(start: Int, end: Int) {
        super.setVisibleRange(start, end)
        runNotOnUiThread(Dispatchers.ReloadTask) {
            this.postActiveData()
        }
    }

    /**
     * Stores cover details in the view data's abilities bundle. If supportedAbilities is null,
     * nothing is stored.
     */
    open fun setMoreSupportedAbilities(viewData: AlbumViewData, mediaSet: MediaSet) {
        val coverItems = mediaSet.coverItems
        if (mediaSet is OtherPersonAlbumSet) {
            val cropList = StringBuilder()
            var coverIds = ""
            // each cover's rotation is packed into one decimal digit
            var rotation = 0
            var coverItemDateModifiedInSec = 0L
            var coverItemFileSize = 0L
            // For OtherPersonAlbumSet, all covers are merged. Rotation gives the cover at index i
            // a weight of 10^i, so values 1 and 2 at indexes 0 and 1 give 21. Dates and sizes are
            // summed, and coverIds is rebuilt on each pass from the helper's builder with the item
            // path, or the text null, appended.
            coverItems?.forEachIndexed { index, item ->
                rotation = (item?.rotation ?: 0) * 10.0.pow(index).toInt() + rotation
                coverIds = AiUnitUtils.newBuilderFlattening(cropList, item?.cropRectSet, coverIds)
                    .append(item?.path?.toString() ?: "null").toString()
                coverItemDateModifiedInSec += item?.dateModifiedInSec ?: 0L
                coverItemFileSize += item?.fileSize ?: 0L
            }

            viewData.supportedAbilities?.putInt("support_cover_rotation", rotation)
            viewData.supportedAbilities?.putString("cropRectKey", cropList.toString())
            viewData.supportedAbilities?.putString("support_cover_id", coverIds)
            viewData.supportedAbilities?.putLong("support_cover_date_modified_in_sec", coverItemDateModifiedInSec)
            viewData.supportedAbilities?.putLong("support_cover_file_size", coverItemFileSize)
        } else {
            // When the set's itemType is the PersonAlbum class name, the first cover's path
            // becomes the cover id. A missing first cover gives the string "null".
            if (PersonAlbum::class.java.name == mediaSet.itemType) {
                viewData.supportedAbilities?.putString("support_cover_id", coverItems!!.getOrNull(0)?.path.toString())
            }
            // Inside run, rotation, cropRectSet, dateModifiedInSec and fileSize are those of the
            // first cover item. A null crop set leaves cropRectKey unset.
            coverItems?.getOrNull(0)?.run {
                viewData.supportedAbilities?.putInt("support_cover_rotation", rotation)
                cropRectSet?.let { viewData.supportedAbilities?.putString("cropRectKey", it) }
                viewData.supportedAbilities?.putLong("support_cover_date_modified_in_sec", dateModifiedInSec)
                viewData.supportedAbilities?.putLong("support_cover_file_size", fileSize)
            }
        }
    }

    /**
     * Returns a name only when exactly one item is selected and its object is a MediaAlbum; any
     * other case gives null.
     */
    fun getSelectSingleAlbumName(): String? {
        return if (getSelectedItemCount() == SELECTED_SIZE_ONE) {
            val selectedList = getSelectedItems().toList().ifEmpty { null }
            val mediaObject: MediaObject? = selectedList?.get(0)?.getObject()
            val mediaSet = mediaObject as? MediaAlbum
            return mediaSet?.name
        } else {
            null
        }
    }

    companion object {

        const val SUBTITLE_MAX_LENGTH = 30

        const val SELECTED_SIZE_ONE = 1
    }

    /**
     * The selection model counts against reloadInfo.totalCount, the number of sets in the list.
     */
    override fun getSelectedItemCount(): Int {
        return getSelectionModel().getSelectedItemCount(reloadInfo.totalCount)
    }

    /**
     * Returns false when no set is cached at pos; otherwise the set's path is looked up in the
     * selection model.
     */
    override fun isItemSelected(pos: Int): Boolean {
        val mediaItem = getCacheData(pos)
        return mediaItem?.path?.let { getSelectionModel().isItemSelected(it) } ?: false
    }

    /**
     * Returns false when nothing is cached at pos or the path is already selected. Only a real
     * change returns true.
     */
    override fun selectItem(pos: Int, selected: Boolean): Boolean {
        val mediaItem = getCacheData(pos)
        val item = mediaItem?.path ?: return false
        if (getSelectionModel().isItemSelected(item)) {
            GLog.d(tag, "selectItem, item is already selected")
            return false
        }
        getSelectionModel().selectItem(pos, item, selected)
        return true
    }

    /**
     * Returns the item's new selected state; a negative or uncached position returns false and
     * changes nothing.
     */
    override fun toggleItemSelection(pos: Int): Boolean {
        if (pos < 0) {
            return false
        }
        val mediaItem = getCacheData(pos)
        val item = mediaItem?.path ?: return false
        return if (getSelectionModel().isItemSelected(item)) {
            getSelectionModel().unSelectItem(pos, item)
            false
        } else {
            getSelectionModel().selectItem(pos, item)
            true
        }
    }

    /**
     * Mirrors selectItem: returns true only when a selected path was actually unselected.
     */
    override fun unselectItem(pos: Int, selected: Boolean): Boolean {
        val mediaItem = getCacheData(pos)
        val item = mediaItem?.path ?: return false
        if (!getSelectionModel().isItemSelected(item)) {
            GLog.d(tag, "unSelectItem, item is not selected")
            return false
        }
        getSelectionModel().unSelectItem(pos, item, selected)
        return true
    }
}
