/*
 * Keeps a list of media sets, built from a composite of child models that subclasses supply, and
 * serves index ranges of that list. When dirty, reload() either takes subclass cache data on a
 * first load or rebuilds the composite from composeChildModel, reloads it and waits while it is
 * still loading. It then lets the subclass fill albumSets through loadAndSortAlbumSets. Changes
 * reported by the composite mark this model dirty, notify this model's own listeners on an IO
 * coroutine and wake the waiting loop through loadingLock. The composite is listened to only while
 * this model has listeners.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel

import android.os.Bundle

import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.AlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.ComplexSetModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.AlbumMovable
import com.oplus.gallery.framework.abilities.data.sortablemodel.sort.SidePaneSortDataManager

import kotlin.math.max

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 可排序的相册集模型，由子模型组合加载相册
 * 此类作为 [AlbumSetModel] 的 sub class存在
 * */
abstract class SortableAlbumSetModel(
    val mode: Int,
    defaultSubModelType: String,
    isUseDefaultSubModel: Boolean,
    private val modelName: String = ""
) : AlbumSetModel(defaultSubModelType, isUseDefaultSubModel), OnContentChangedListener, AlbumMovable {
    open val logTag = TAG

    /**
     * Filled by subclasses in loadAndSortAlbumSets; getItems and count read it.
     */
    val albumSets = ArrayList<MediaSet>()
    val paths = ArrayList<Path>()

    /**
     * Volatile because onContentChanged sets it from other threads, while reload reads it outside
     * the lock; starting true makes the first reload load data.
     */
    @Volatile
    var isDirty = true
    /**
     * Stays -1 until a reload takes a version from the composite; it is returned unchanged while
     * the model is not dirty.
     */
    var dataVersion = -1L

    // 等待子模型加载完成时使用的锁
    private val loadingLock = Object()

    /**
     * The composite of child models, replaced on every full rebuild.
     */
    var model: AlbumSetModel? = null

    /**
     * Detaches this listener from the old composite before replacing it so the old one stops
     * forwarding changes, and attaches to the new one only when this model has listeners of its
     * own.
     */
    private fun initComplexSetModel() {
        val childModels = composeChildModel()
        model?.unregisterContentChangedListener(this)

        model = ComplexSetModel(
            modelName,
            "",
            false,
            isSubMediaSetPositiveOrder,
            *childModels.toTypedArray()
        )

        if (!isEmptyListeners) {
            model?.registerContentChangedListener(this)
        }
    }

    @Synchronized
    private fun reloadData(triggerBySelf: Boolean = true) {
        // With triggerBySelf false the existing composite is kept and only the sorting step runs
        // again.
        if (!isDirty) {
            return
        }
        // Cache is tried only while albumSets is empty, and the return comes before isDirty is
        // cleared, so the next reload still does a full load.
        if (albumSets.isEmpty() && loadFromCache()) {
            //优先加载cache数据，如果没有cache,走下面的正常加载流程
            GLog.d(logTag, "load data from cache")
            return
        }
        // Cleared before loading, so a change reported during the load marks the model dirty again
        // and causes another reload.
        isDirty = false
        if (model == null || triggerBySelf) {
            // reload model to get mediaSet and complication count
            initComplexSetModel()
            model?.reload()

            // preload count and cover of the first albums while loading
            if (isLoading) {
                val size = model?.count ?: 0
                model?.getItems(0, max(size, PRELOAD_ALBUM_COUNT))?.forEach { album ->
                    album.getCount()
                    album.getCoverItems()
                }
            }
        }

        // The composite reloads asynchronously, so sorting before loading ends would see partial
        // data.
        waitUntilLoadingFinish()
        val startTime = System.currentTimeMillis()
        loadAndSortAlbumSets()
        val timeCost = System.currentTimeMillis() - startTime
        GLog.d(logTag, "reloadData. loadAndSortAlbumSets() consume $timeCost ms.")
    }

    /**
     * model load 为异步load，需等待 load 完成后再加载并排序相册
     * */
    private fun waitUntilLoadingFinish() {
        GLog.d(logTag, "waitUntilLoadingFinish. start wait")
        // isLoading is checked again after each wake; the timeout bounds each wait, so a missed
        // notify only delays the loop by one timeout.
        while (isLoading) {
            synchronized(loadingLock) {
                try {
                    loadingLock.wait(WAIT_TIMEOUT)
                } catch (t: Throwable) {
                    GLog.e(logTag, "reloadData. wait error.", t)
                }
            }
        }
        GLog.d(logTag, "waitUntilLoadingFinish. end wait")
    }

    override fun moveInSidePane(pathList: List<Path>) {
        // do nothing
    }

    override fun moveInOtherAlbumSet(pathList: List<Path>) {
        // do nothing
    }

    override fun removeFromOtherAlbumSet(pathList: List<Path>) {
        // do nothing
    }

    @Synchronized
    override fun getItems(start: Int, count: Int): List<MediaSet> {
        // With 10 albums, start 8 and count 2 return items 8 and 9, while start 8 and count 3
        // return an empty list.
        return if ((start < 0) || (count < 1) || (start + count > albumSets.size)) {
            GLog.w(logTag, "getItems. exception, start:$start" + "count:$count")
            emptyList()
        } else {
            // subList is a view backed by albumSets, not a copy.
            albumSets.subList(start, start + count)
        }
    }

    override val count: Int get() = albumSets.size

    final override fun onContentChanged(model: BaseModel<*>) {
        // mark dirty, then notify listeners asynchronously
        isDirty = true
        // Notifying listeners first and then calling notifyAll wakes any reloadData blocked in
        // waitUntilLoadingFinish.
        launch(Dispatchers.IO + CoroutineName("$logTag.onContentChanged")) {
            notifyContentChanged()

            synchronized(loadingLock) {
                loadingLock.notifyAll()
            }
        }
    }

    fun canMoveInSidePane(paths: List<Path>): Boolean {
        // True when at least one path is not in the side pane; an empty list gives false.
        return paths.any { !SidePaneSortDataManager.isInSidePane(it.toString()) }
    }

    /**
     * 子类可从缓存加载相册数据，加载成功时返回 true
     * */
    open fun loadFromCache(): Boolean = false

    /**
     * Also attaches this model to the composite, creating the composite if none exists yet.
     */
    final override fun registerContentChangedListener(listener: OnContentChangedListener) {
        super.registerContentChangedListener(listener)

        if (model != null) {
            model?.registerContentChangedListener(this)
        } else {
            initComplexSetModel()
        }
    }

    final override fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        super.unregisterContentChangedListener(listener)

        // Detaches from the composite only after the last listener is gone.
        if (isEmptyListeners) {
            model?.unregisterContentChangedListener(this)
        }
    }

    override fun reload(): Long {
        if (!isDirty) {
            return dataVersion
        }
        reloadData()

        // The composite is reloaded again to take its version; without a composite the previous
        // version is kept.
        dataVersion = model?.reload() ?: dataVersion
        return dataVersion
    }

    override val isLoading: Boolean get() {
        // False when there is no composite, so waiting ends at once.
        return model?.isLoading ?: false
    }

    abstract fun composeChildModel(): List<BaseModel<out MediaObject>>

    /**
     * 各个sortableSet给出，这里获取到所有的字模型后
     * 具体如何加载相册以及排序，交由具体实现类实现
     * */
    abstract fun loadAndSortAlbumSets()

    open fun onUpdateUserOrder(from: DragData, to: DragData): Boolean {
        return false
    }

    /**
     * Runs only when the subclass accepts the move. If the model is already dirty, a pending
     * reload will pick up the new order; otherwise the model re-sorts with the current composite.
     */
    fun notifyUserOrderUpdated(from: DragData, to: DragData) {
        if (!onUpdateUserOrder(from, to)) {
            return
        }

        if (isDirty) {
            return
        }

        isDirty = true
        reloadData(false)
    }

    override val allPath: List<Path> get() {
        // Collects the composite's paths and returns a copy of them, or an empty list when there
        // is no composite.
        val paths = ArrayList<Path>()
        model?.let {
            paths.addAll(it.allPath)
        }
        return ArrayList(paths)
    }

    fun filterEmptyCardCaseIfNeed(albums: MutableList<MediaSet>) {
        // Returns early when mode bit 0x100 is set. Otherwise a CardCaseAlbum is removed only when
        // BucketHelper reports no card case content for the media type, with bit 0x800 added when
        // isFilterLocalFile is true.
        if (isEmptyCardCaseEnable()) {
            return
        }

        val filterType = DataRepository.LocalAlbumModelGetter.getMediaType(mode)
        val cardCaseFilterType = if (isFilterLocalFile()) filterType or 0x800 else filterType
        if (BucketHelper.isCardCaseNotEmpty(cardCaseFilterType)) {
            return
        }

        for (album in albums) {
            if (album is CardCaseAlbum) {
                albums.remove(album)
                GLog.d(logTag, "filterEmptyCardCaseIfNeed. CardCaseAlbum is filtered.")
                // Stopping right after the removal keeps the loop from advancing over a list that
                // has changed, so only the first CardCaseAlbum is removed.
                break
            }
        }
    }

    fun isFilterLocalFile(): Boolean {
        return (mode and 0x800) == 0x800
    }

    private fun isEmptyCardCaseEnable(): Boolean = (mode and 0x100) != 0

    private fun supportVideoAlbum(): Boolean = (mode and 2) != 0

    /**
     * Order matters: all pictures first, then favorites, then EnhanceTextAlbum unless the low two
     * bits of the media type equal 2, then the video album when mode bit 2 is set.
     */
    fun getCommonVirtualAlbums(bundle: Bundle): List<BaseModel<out MediaObject>> {
        val filterType = DataRepository.LocalAlbumModelGetter.getMediaType(mode)

        val models = mutableListOf<BaseModel<out MediaObject>>()

        // 所有图片相册（虚拟、第一个）
        models.add(DataRepository.getAlbumModel("/Local/AllPicture", bundle))

        // 收藏夹
        models.add(DataRepository.getAlbumModel("/Local/FavoritesAlbum", bundle))

        // 图片处理相册
        if ((filterType and 3) != 2) {
            models.add(DataRepository.getAlbumModel("/Local/EnhanceTextAlbum", bundle))
        }

        // 视频相册
        if (supportVideoAlbum()) {
            models.add(DataRepository.getAlbumModel("/Local/VideoAlbum", bundle))
        }

        return models
    }

    fun Collection<MediaSet>.toPathList(): List<String> {
        return mutableListOf<String>().also {
            for (ite in this) {
                // Sets whose path is null are skipped instead of being added as text.
                it.add(ite.getPath()?.toString() ?: continue)
            }
        }
    }

    /**
     * For each set with a local album entry, adds its bucket ids plus the merged album ids listed
     * for its first bucket id. Sets with other entry types or no bucket ids add nothing.
     */
    fun getMediaSetBucketIds(
        mediaSets: Set<MediaSet>
    ): Set<Int> {
        return HashSet<Int>().also {
            for (ite in mediaSets) {
                val inputEntry = ite.getInputEntry()
                val bucketIds = (inputEntry as? LocalAlbum.LocalAlbumEntry)?.getBucketIds()

                // 当需要排序的为group时，取出第一个合法bucketIds对应的BucketList(去掉id对应的bucket自身)
                if (bucketIds.isNullOrEmpty()) {
                    continue
                }

                it.addAll(bucketIds) // 增加分组实际相册的id
                val bucketIdsList = AlbumAllowListConfig.getInstance().getMergeAlbumsBucketIds(bucketIds.first())!!
                bucketIdsList.ifEmpty { null }?.let { _bucketIdsList -> it.addAll(_bucketIdsList) } //增加分组虚拟相册id
            }
        }
    }

    /**
     * Paths are compared by their string form rather than by identity.
     */
    fun Path.equal(path: Path): Boolean {
        return this.toString() == path.toString()
    }

    companion object {
        private const val TAG = "SortableAlbumSetModel"

        /**
         * Milliseconds for each Object.wait in waitUntilLoadingFinish.
         */
        private const val WAIT_TIMEOUT = 30L

        /**
         * Used when preloading album counts and covers while the composite is still loading.
         */
        private const val PRELOAD_ALBUM_COUNT = 8
    }
}
