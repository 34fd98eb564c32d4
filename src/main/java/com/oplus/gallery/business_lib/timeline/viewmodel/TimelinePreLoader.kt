/*
 * Preloads thumbnails for the first timeline grid cells and holds them in a map keyed by media id,
 * which the grid drains one entry at a time through getAndRemoveBitmap. A configuration stored as
 * JSON in shared preferences sets how many items to load, the thumbnail type and the slot size.
 * The overload taking SWConfig replaces that configuration and loads only when it differs. For
 * each item, a startup task first reads a JPEG from the external cache directory, then falls back
 * to the resourcing ability and writes that result to disk in the background. clear sets the map
 * to null, so tasks that run afterwards do nothing and lookups return null.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.annotation.WorkerThread

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.gstartup.GStartup
import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  提前加载时光轴可见图片缩略图
 */
object TimelinePreLoader {
    private const val LOG_TAG = "TimelinePreLoader"

    /**
     * Resolved once, on first access; the fixed path is used only when externalCacheDir is null.
     */
    val PRELOAD_CACHE_BITMAP_PATH: String by lazy {
        ContextGetter.getContext().externalCacheDir?.let { it.absolutePath + "/preload" }
            ?: "/storage/sdcard0/Android/data/com.coloros.gallery3d/cache/preload"
    }

    /**
     * Only reported in clear's log: items put into the map, whether decoded from disk or
     * requested.
     */
    private var preloadCount = 0
    /**
     * Lookups in getAndRemoveBitmap that matched and returned a bitmap.
     */
    private var hitCount = 0
    /**
     * Filled by the startup tasks and drained by getAndRemoveBitmap. Once clear sets it to null,
     * nothing in this object creates it again.
     */
    private var thumbCache: ConcurrentHashMap<Int, ThumbItem>? = ConcurrentHashMap()

    /**
     * Keeps the item and slot size the bitmap was made for, so a lookup can reject an entry made
     * for an edited item or a different cell size.
     */
    data class ThumbItem(
        val mediaItem: MediaItem,
        val width: Int,
        val height: Int,
        val bitmap: Bitmap
    )

    /**
     * Round-tripped through JsonUtil under the serialized names. minLoadCount is passed as the
     * count argument of getItems, starting at index 0.
     */
    data class TimePreloadConfigCache(
        @SerializedName("minLoadCount") val minLoadCount: Int = 0,
        @SerializedName("thumbnailType") val thumbnailType: Int = ThumbnailSizeUtils.getMicroThumbnailKey(),
        @SerializedName("slotW") val slotW: Int = 0,
        @SerializedName("slotH") val slotH: Int = 0,
    )

    /**
     * Reuses the last stored configuration. When none is stored, nothing loads and callBack is not
     * called.
     */
    @JvmStatic
    @WorkerThread
    fun preload(context: Context, callBack: () -> Unit) {
        val timePreloadConfigCache = getTimePreloadConfigCache(context)
        if (timePreloadConfigCache != null) {
            preloadThumbnails(timePreloadConfigCache, callBack)
        }
    }

    /**
     * Returns null when the preference is missing or empty. The trace is ended on both paths.
     */
    private fun getTimePreloadConfigCache(context: Context): TimePreloadConfigCache? {
        GTrace.traceBegin("getTimePreloadConfigCache")
        val timePreLoadConfig =
            SPUtils.getString(
                context,
                null,
                "time_pre_load_config_cache_key",
                null
            )
        GLog.d(LOG_TAG, "getTimePreloadConfigCache = $timePreLoadConfig")
        if (!timePreLoadConfig.isNullOrEmpty()) {
            val fromJson =
                JsonUtil.fromJson(timePreLoadConfig, TimePreloadConfigCache::class.java)
            GTrace.traceEnd()
            return fromJson
        }
        GTrace.traceEnd()
        return null
    }

    private fun preloadThumbnails(
        timePreloadConfigCache: TimePreloadConfigCache,
        callBack: () -> Unit
    ) {
        val preLoadStartTimeMs: Long = System.currentTimeMillis()
        val bundle = Bundle()
        bundle.putBoolean("is_positive_order", ApiDmManager.getSettingDM().isPositiveOrder())
        // The order flag comes from the settings data manager. If the model is not a
        // BaseTimelineModel, nothing is loaded and callBack is not called.
        val albumModel = DataRepository.getAlbumModel(
            "/Local/TimelineAlbum",
            bundle
        ) as? BaseTimelineModel
        albumModel?.apply {
            // Reloaded before getItems so the items read below reflect the current data.
            reload()
            val context = ContextGetter.getContext().applicationContext
            val resourcingAbility =
                (context as? GalleryApplication)?.getAppAbility(IResourcingAbility::class.java)
            val allItems = getItems(0, timePreloadConfigCache.minLoadCount)
            allItems.forEach { item ->
                val preloadTask = Task(item.mediaId.toString()) {
                    // Skips the work when clear has already run.
                    thumbCache ?: return@Task
                    // The modification time is part of the key, so an edited item misses its old
                    // file and is requested again. The thumbnail type and slot size are also part
                    // of the key, so a configuration change misses files written for another one.
                    val fileName = "${item.mediaId}_${item.dateModifiedInSec}_" +
                        "${timePreloadConfigCache.thumbnailType}_${timePreloadConfigCache.slotW}x${timePreloadConfigCache.slotH}.jpg"
                    // Example: media id 42, modified at 1000 s, type 1 and slot 360x360 give
                    // "42_1000_1_360x360.jpg".
                    val proLoadCacheBitmap = getProLoadCacheBitmap(fileName)
                    // On a disk hit, the entry records the configured slot size, not the decoded
                    // bitmap's size.
                    if (proLoadCacheBitmap != null && !proLoadCacheBitmap.isRecycled) {
                        thumbCache?.put(
                            item.mediaId,
                            ThumbItem(item, timePreloadConfigCache.slotW, timePreloadConfigCache.slotH, proLoadCacheBitmap)
                        )
                        preloadCount++
                    } else {
                        // Null when no resource key or ability is available. Nothing is cached in
                        // that case and the count stays unchanged.
                        val imageResult = requestBitmap(resourcingAbility, item, timePreloadConfigCache)
                        if (imageResult != null) {
                            // The same bitmap goes to the disk writer and into the map.
                            saveProLoadBitmapToCache(imageResult.result, fileName)
                            thumbCache?.put(
                                item.mediaId, ThumbItem(
                                    item, timePreloadConfigCache.slotW, timePreloadConfigCache.slotH,
                                    imageResult.result
                                )
                            )
                            preloadCount++
                        }
                    }
                }
                GStartup.executeAfterStartup(preloadTask)
            }
            // 提前构建按天划分的时间节点
            getTimeNode(TimeNodeType.DAY)
            // Called after the day nodes are built.
            callBack()
        }
        // Covers the reload, node building and task scheduling, not the thumbnail loading itself.
        GLog.d(LOG_TAG, "preLoad. consume time: ${System.currentTimeMillis() - preLoadStartTimeMs}")
    }

    private fun getProLoadCacheBitmap(fileName: String): Bitmap? {
        val file = File(PRELOAD_CACHE_BITMAP_PATH, fileName)
        // decodeFile can still return null for an unreadable file. The caller treats that as a
        // miss.
        return if (file.exists()) {
            GTrace.traceBegin(fileName)
            BitmapFactory.decodeFile(file.absolutePath).also {
                GTrace.traceEnd()
            }
        } else {
            GLog.d(LOG_TAG, "getProLoadCacheBitmap fileName = $fileName, bitmap is null")
            null
        }
    }

    /**
     * Returns null if no resource key can be made for the item or the ability is null.
     */
    private fun requestBitmap(
        ability: IResourcingAbility?,
        item: MediaItem,
        cache: TimePreloadConfigCache
    ) = ResourceKeyFactory.createResourceKey(item)?.let { resourceKey ->
        ability?.requestBitmap(
            resourceKey,
            ResourceGetOptions(
                cache.thumbnailType,
                cache.slotW,
                cache.slotH,
                inSourceOperation = SourceOperation.ReadNone
            )
        )
    }

    /**
     * 异步将预加载的缩略图写入缓存目录
     */
    private fun saveProLoadBitmapToCache(bitmap: Bitmap, fileName: String) {
        // Compresses into a .tmp file and renames it afterwards, so getProLoadCacheBitmap never
        // sees a half-written JPEG. Any exception is swallowed by runCatching.
        AppScope.launch(Dispatchers.IO) {
            runCatching {
                java.io.File(PRELOAD_CACHE_BITMAP_PATH).mkdirs()
                val tmpFile = java.io.File(PRELOAD_CACHE_BITMAP_PATH, "$fileName.tmp")
                val written = FileOutputStream(tmpFile).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
                // The temp file is removed if compression reports failure or the rename fails.
                if (!written || !tmpFile.renameTo(java.io.File(PRELOAD_CACHE_BITMAP_PATH, fileName))) {
                    tmpFile.delete()
                }
            }
        }
    }

    /**
     * 清理缓存
     */
    fun clear() {
        // Logs the session counters before dropping the map.
        GLog.d(
            LOG_TAG,
            "TimelinePreLoader stop working, preloadCount=$preloadCount, hitCount=$hitCount"
        )
        thumbCache?.clear()
        thumbCache = null
    }

    /**
     * 从缓存读取并移除宫格缩略图
     */
    fun getAndRemoveBitmap(item: MediaItem, width: Int, height: Int): Bitmap? {
        // The entry is removed even when it does not match, so a second call for the same id
        // returns null.
        val removedData = thumbCache?.remove(item.mediaId)
        removedData ?: return null
        val ti = removedData.mediaItem
        // All four must agree. For example, an entry stored at 360x360 and requested at 360x480
        // returns null, as does an entry whose item dataVersion has changed.
        return if (ti.mediaId == item.mediaId &&
            ti.dataVersion == item.dataVersion &&
            removedData.width == width &&
            removedData.height == height
        ) {
            hitCount++
            removedData.bitmap
        } else {
            null
        }
    }

    /**
     * When all four fields equal the stored configuration, it returns at once: no loading, and
     * callBack is not called.
     */
    @JvmStatic
    @WorkerThread
    fun preload(context: Context, swConfig: SWConfig, callBack: () -> Unit) {
        val timePreloadConfigCache = getTimePreloadConfigCache(context)
        if (timePreloadConfigCache != null && swConfig.slotH == timePreloadConfigCache.slotH &&
            swConfig.slotW == timePreloadConfigCache.slotW
            && swConfig.minLoadCount == timePreloadConfigCache.minLoadCount &&
            swConfig.thumbnailType == timePreloadConfigCache.thumbnailType
        ) {
            // 配置没有变化 不再次加载
            return
        }
        val newTimePreloadConfigCache = TimePreloadConfigCache(
            swConfig.minLoadCount,
            swConfig.thumbnailType,
            swConfig.slotW,
            swConfig.slotH
        )
        // Persisted before loading, so a later call without SWConfig uses this configuration.
        SPUtils.setString(
            context,
            null,
            "time_pre_load_config_cache_key",
            JsonUtil.toJson(newTimePreloadConfigCache)
        )
        preloadThumbnails(newTimePreloadConfigCache, callBack)
    }
}
