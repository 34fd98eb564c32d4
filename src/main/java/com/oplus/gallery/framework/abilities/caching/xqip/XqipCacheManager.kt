/*
 * Coordinates a bitmap cache for gallery items, with each caller's work keyed by a cache token.
 * startPrepareCache creates a per-token XqipCacheKeyLoader when storageType.diskCache() is false,
 * or replaces the per-token XqipCacheJob when it is true, then runs them. Before running them it
 * starts a shared job that loads every item of an album model into memory. Reads go to XqipCache,
 * either by cache key or by resolving a token and item index through that token's key loader.
 * resume, stop and destroy share a counter that turns foreground work and listener registration on
 * and off, and media changes that arrive in the background are queued until the next resume.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.oplus.aiunit.vision.LocalMediaChangeLog
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.aiunit.vision.XqipCacheLoadedLog
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.cache.diskcache.ItemCacheKey
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.cache.diskcache.Item
import com.oplus.gallery.foundation.database.trigger.operator.OnLocalMediaDiffChangeListener
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.caching.XqipCache
import com.oplus.gallery.framework.abilities.caching.ext.diskCache
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.caching.utils.XqipDebugUtils
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.IDataAbility
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_LONG_TIME
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Task-owner behaviour is delegated to an XqipLoadTaskOwner instance, and the manager passes
 * itself as taskOwner to every job and registers itself with the task manager.
 */
class XqipCacheManager(internal val abilityBus: IAbilityBus, val context: Context) :
    ICachingAbility.IXqipCache, OnLocalMediaDiffChangeListener, ILoadTaskOwner by XqipLoadTaskOwner() {

    /**
     * Created on first access, so building the manager does not build the cache.
     */
    private val xqipCache by lazy {
        XqipCache(context = context)
    }

    // 当前资源是否在前台，即资源展示与隐藏（切后台）
    private val resumeCounter = AtomicInteger(0)
    /**
     * True while resume calls outnumber stop calls; destroy resets the count to zero.
     */
    internal val isResumed: Boolean
        get() = resumeCounter.get() > 0

    /**
     * Built eagerly at construction. loadAllCacheJob only holds it through a WeakReference, so
     * this field is the strong reference that keeps it alive.
     */
    private val albumModel: BaseModel<MediaItem> = run {
        val absPath = SourceConstants.Local.PATH_ALBUM_XQIP_ALL
        val mediaSet = Bundle().apply {
            putString("path_str", absPath.toString())
            putInt("mode", 3)
            putBoolean("is_positive_order", false)
        }
        DataRepository.getAlbumModel("/Local/TimelineAlbum", mediaSet)
    }

    // 加载所有缓存到内存的任务
    private val loadAllCacheJob by lazy {
        // The shared job that loads all items into memory, under the token "XQIP-ALL-MEM" with
        // MEMORY_ONLY storage.
        XqipCacheJob(
            xqipCacheToken = "XQIP-ALL-MEM",
            cachePrepareOptions = CachePrepareOptions(
                WeakReference(albumModel),
                storageType = StorageType.MEMORY_ONLY
            ),
            xqipCache = xqipCache,
            abilityBus = abilityBus,
            taskOwner = this
        )
    }

    // 当有多个加载requestToken时，需要维护每个requestToken对应的job
    // key:cacheToken
    private val cacheJobs: ConcurrentHashMap<String, XqipCacheJob> =
        ConcurrentHashMap<String, XqipCacheJob>().apply {
            // Seeding the map lets the stop and destroy loops stop this job too. Once stop clears
            // the map, the entry is not added back, although the field still refers to the job.
            put(loadAllCacheJob.xqipCacheToken, loadAllCacheJob)
        }

    // 单个item的元数据管理

    private val keyLoaders: ConcurrentHashMap<String, XqipCacheKeyLoader> =
        ConcurrentHashMap()

    // 监听数据库变化并响应
    private val localMediaChangeLazy = lazy { XqipLocalMediaChange(this@XqipCacheManager) }

    companion object {
        private const val TAG = "XqipCacheManager"
    }

    override fun getBlockData(cacheKey: ItemCacheKey): Bitmap? {
        return xqipCache.getBlockData(cacheKey)
    }

    /**
     * Returns null when the token has no key loader or the loader has no info at itemIndex.
     */
    override fun getItemBitmap(cacheToken: String, itemIndex: Int, isDiskCache: Boolean): Bitmap? {
        // 根据cacheToken 以及 itemIndex 获取当前的XqipItemInfo
        // 再使用XqipItemInfo中的itemCacheKey获取缓存图
        val xqipItemInfo = keyLoaders[cacheToken]?.getXqipItemInfo(itemIndex)
        if (xqipItemInfo != null) {
            return xqipCache.getItemBitmap(xqipItemInfo.itemCacheKey, isDiskCache)
        }
        return null
    }

    override fun getItemBitmap(cacheKey: ItemCacheKey, isDiskCache: Boolean): Bitmap? {
        return xqipCache.getItemBitmap(cacheKey, isDiskCache)
    }

    /**
     * Only mediaType 1 yields the stored orientation. Any other type, unknown token or missing
     * index gives 0, so null is never returned. For example, an item with mediaType 1 and
     * orientation 90 gives 90, and one with mediaType 3 gives 0.
     */
    override fun getItemRotation(cacheToken: String, itemIndex: Int): Int? {
        val xqipItemInfo = keyLoaders[cacheToken]?.getXqipItemInfo(itemIndex)
        if (xqipItemInfo != null) {
            return if (xqipItemInfo.mediaType == 1) {
                xqipItemInfo.itemOrientation
            } else {
                0
            }
        }
        return 0
    }

    override fun putBlockData(
        cacheKey: ItemCacheKey,
        itemBitmap: Bitmap,
        itemsMap: Map<Long, Item>,
        isLoadFirstBlock: Boolean
    ) {
        xqipCache.putBlockData(cacheKey, itemBitmap, itemsMap, isLoadFirstBlock)
    }

    override fun removeItem(cacheKey: ItemCacheKey) {
        xqipCache.removeItem(cacheKey)
    }

    override fun startPrepareCache(cacheToken: String, cachePrepareOptions: CachePrepareOptions): Unit {
        GLog.d(TAG) {
            LogTextBuilderUtils.newLogBuilder("startPrepareCache cacheToken=").append(cacheToken)
                .append(", cachePrepareOptions=").append(cachePrepareOptions)
                .toString()
        }

        // A repeated token keeps its existing loader, and the options of the later call are
        // ignored for it.
        if (!cachePrepareOptions.storageType.diskCache() &&
            !keyLoaders.containsKey(cacheToken)
        ) {
            // The loader takes its priority from the task config strategy for this owner and
            // starts listening for content changes immediately.
            val keyLoad =
                XqipCacheKeyLoader(
                    abilityBus,
                    this,
                    taskConfigStrategy.getPriority(this),
                    cachePrepareOptions = cachePrepareOptions
                )
            keyLoaders[cacheToken] = keyLoad
            keyLoad.registerContentChangedListener()
        }

        if (!cachePrepareOptions.storageType.diskCache()) {
            GLog.d(TAG, msgBlock = XqipCacheLoadedLog)
        } else {
            // 如果当前cachePrepareOptions已缓存，需要清理掉被覆盖的旧cachePrepareOptions
            cacheJobs[cacheToken]?.let {
                it.stop()
                cacheJobs.remove(cacheToken)
            }
            cacheJobs[cacheToken] = XqipCacheJob(
                xqipCacheToken = cacheToken,
                cachePrepareOptions = cachePrepareOptions,
                xqipCache = xqipCache,
                abilityBus = abilityBus,
                taskOwner = this
            )
        }

        // When needAsync is false, loading runs on the caller's thread. Otherwise it runs on the
        // SINGLE_LONG_TIME dispatcher.
        if (!cachePrepareOptions.needAsync) {
            loadCache(cacheToken)
        } else {
            AppScope.launch(Dispatchers.SINGLE_LONG_TIME) {
                loadCache(cacheToken)
            }
        }
    }

    /**
     * The shared memory job is started first, because every token except "XQIP-ALL-DISK" is only
     * allowed to load once that job has COMPLETED. If a token is refused, stopCache drops its
     * loader and job, so the caller has to call startPrepareCache again later. For example, while
     * the shared job is still loading, "XQIP-ALL-DISK" proceeds and any other token is stopped.
     */
    private fun loadCache(cacheToken: String) {
        startLoadAllCacheJob()
        if (canLoadXqip("XQIP-ALL-DISK" == cacheToken)) {
            val startTime = System.currentTimeMillis()
            keyLoaders[cacheToken]?.start()
            cacheJobs[cacheToken]?.start()
            // Measures only how long the start calls take to return.
            val totalCost = System.currentTimeMillis() - startTime
            GLog.d(TAG) {
                LogTextBuilderUtils.newLogBuilder("startPrepareCache end totalCost=").append(totalCost)
                    .toString()
            }
        } else {
            stopCache(cacheToken)
        }
    }

    override fun stopPrepareCache(cacheToken: String) {
        GLog.d(TAG) {
            LogTextBuilderUtils.newLogBuilder("stopPrepareCache cacheToken=").append(cacheToken)
                .toString()
        }
        stopCache(cacheToken)
    }

    /**
     * The job is stopped before the index it reads from is cleared. The loader stops listening
     * before its item info is cleared, so no change notification repopulates it.
     */
    private fun stopCache(cacheToken: String) {
        // 再取消对应的requestToken CacheJob
        cacheJobs[cacheToken]?.stop()
        cacheJobs.remove(cacheToken)

        // 最后清理索引
        keyLoaders[cacheToken]?.let {
            it.unregisterContentChangedListener()
            it.clearXqipItemInfo()
        }
        keyLoaders.remove(cacheToken)
    }

    /**
     * 启动加载所有缓存到内存（所有item）
     * 在所有XqipCacheJob中唯一仅会加载一次，不会重复加载
     */
    private fun startLoadAllCacheJob() {
        // A COMPLETED or FAILED job is never restarted, so a failure stays in place for the
        // lifetime of this manager. Any other status calls start again.
        if (canLoadXqip(true)) {
            when (loadAllCacheJob.loadedStatus) {
                XqipCacheJob.LoadingStatus.COMPLETED,
                XqipCacheJob.LoadingStatus.FAILED -> {
                    // do nothing
                }

                else -> {
                    loadAllCacheJob.start()
                }
            }
        }
    }

    override fun save() {
        xqipCache.save()
    }

    /**
     * Loading is refused when the debug switch is off. A caller that is not loading all disk cache
     * also needs the shared memory job to have COMPLETED.
     */
    private fun canLoadXqip(isLoadAllDiskCache: Boolean): Boolean {
        if (!XqipDebugUtils.enableXqipCache) {
            GLog.d(TAG) {
                "canLoadXqip XqipDebugUtils.enableXqipCache=false, don't need to load cache."
            }
            return false
        } else if (!isLoadAllDiskCache &&
            loadAllCacheJob.loadedStatus != XqipCacheJob.LoadingStatus.COMPLETED
        ) {
            return false
        }
        GLog.d(TAG, 3) {
            LogTextBuilderUtils.newLogBuilder("canLoadXqip isLoadAllDiskCache=").append(isLoadAllDiskCache)
                .append(", loadAllCacheJob.loadedStatus=").append(loadAllCacheJob.loadedStatus)
                .append(", can load cache.")
                .toString()
        }
        return true
    }

    /**
     * Changes are ignored until the shared memory job has completed. In the background, putAll
     * replaces any queued list for the same OperationType, so only the latest batch per operation
     * type survives until resume.
     */
    override fun onLocalMediaChanged(batchMap: Map<OperationType, List<Pair<ContentValues?, ContentValues?>>>) {
        if (canLoadXqip(false)) {
            val localMediaChange = localMediaChangeLazy.value
            GLog.d("XqipLocalMediaChange", msgBlock = LocalMediaChangeLog(batchMap))
            if (localMediaChange.xqipCacheManager.isResumed) {
                localMediaChange.diffResponserLazy.value.responseToLocalMediaChange(batchMap)
            } else {
                // 当前活动页处于后台时，保存变化待恢复时处理
                localMediaChange.pendingChanges.putAll(batchMap)
            }
        }
    }

    /**
     * Returns without touching the counter when loading is disabled, which means a later stop can
     * take the counter below zero.
     */
    override fun resume() {
        GLog.i(TAG) { "resume" }
        if (!canLoadXqip(true)) {
            return
        }
        resumeCounter.incrementAndGet()
        abilityBus.requireAbility(ITaskManageAbility::class.java)?.use {
            it.register(this)
        }
        abilityBus.requireAbility(IDataAbility::class.java)?.use {
            it.registerListener(this)
        }
        xqipCache.resume()

        // 处理活动页在后台时，相册内容的变化
        with(localMediaChangeLazy.value) {
            if (pendingChanges.isNotEmpty()) {
                // A copy is handed over before clearing, so the responder never sees the map being
                // emptied.
                diffResponserLazy.value.responseToLocalMediaChange(pendingChanges.toMutableMap())
                pendingChanges.clear()
            }
        }

        // 启动当前的缓存任务
        keyLoaders.forEach {
            // resume
            it.value.start()
        }

        // The shared job is only restarted when at least one key loader survived the last stop.
        AppScope.launch(Dispatchers.SINGLE_LONG_TIME) {
            if (keyLoaders.isNotEmpty()) {
                // 如果从后台切到前台，优先加载loadAllCacheJob
                startLoadAllCacheJob()
            }
        }
    }

    /**
     * Teardown happens only when the counter reaches zero or below. The data listener stays
     * registered, so media changes keep being queued, and key loaders are kept so that resume can
     * start them again. cacheJobs is cleared, including disk jobs, which must then be requested
     * again through startPrepareCache.
     */
    override fun stop() {
        GLog.i(TAG) {
            LogTextBuilderUtils.newLogBuilder("stop statusCounter=").append(resumeCounter.get())
                .toString()
        }
        if (resumeCounter.decrementAndGet() <= 0) {
            abilityBus.requireAbility(ITaskManageAbility::class.java)?.use {
                it.unregister(this)
            }
            xqipCache.stop()
            cacheJobs.forEach {
                it.value.stop()
            }
            loadAllCacheJob.stop()
            cacheJobs.clear()
        }
    }

    /**
     * Unregisters from both abilities synchronously. Cache destruction and the stopping of loaders
     * and jobs then run asynchronously on AppScope.
     */
    override fun destroy() {
        GLog.i(TAG) { "destroy" }
        resumeCounter.getAndSet(0)

        abilityBus.requireAbility(ITaskManageAbility::class.java)?.use {
            it.unregister(this)
        }
        abilityBus.requireAbility(IDataAbility::class.java)?.use {
            it.unRegisterListener(this)
        }
        AppScope.launch {
            xqipCache.destroy()
            cacheJobs.forEach {
                it.value.stop()
            }

            keyLoaders.forEach {
                it.value.unregisterContentChangedListener()
            }
            keyLoaders.clear()
            cacheJobs.clear()
        }
    }
}
