/*
 * Builds, on a task-manager worker, the list of XQIP cache keys for every item of an album model,
 * and keeps it in memory for lookup by position. start submits the loader itself as a task unless
 * a list is already held. onRunning reloads the model, queries the media table with the album's
 * where and order clauses, and turns each row into an ItemCacheKey plus orientation and media
 * type. onFinished then appends that result to the shared copy-on-write list that getXqipItemInfo
 * reads. The model is held only weakly through the prepare options, so onRunning and the listener
 * methods stop quietly once it has been collected.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import com.oplus.aiunit.vision.ContentChangedListener
import com.oplus.aiunit.vision.XqipCacheKeyErrorLog
import com.oplus.aiunit.vision.XqipCacheKeyLog
import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.autocrop.CropRectSet
import com.oplus.gallery.business_lib.cache.diskcache.BlockCacheService
import com.oplus.gallery.business_lib.cache.diskcache.ItemCacheKey
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.XqipCacheKeyConvert
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The List<XqipItemInfo> type parameter is what onRunning returns and onFinished receives.
 */
class XqipCacheKeyLoader(

    private val abilityBus: IAbilityBus,
    override val taskOwner: ILoadTaskOwner,
    override var priority: Int,
    override val name: String = "XqipCacheKeyLoader",
    override val entrance: String? = null,
    val cachePrepareOptions: CachePrepareOptions
) : AbsLoadTask<List<XqipCacheKeyLoader.XqipItemInfo>>(
    name,
    taskOwner,
    priority,
    entrance
) {

    companion object {}

    /**
     * Holds one entry per queried row, and its list position follows the query's order clause.
     */
    data class XqipItemInfo(
        val itemCacheKey: ItemCacheKey,
        val itemOrientation: Int,
        val mediaType: Int
    )

    /**
     * Only onFinished writes this list, and start or clearXqipItemInfo clear it. It is
     * copy-on-write so it can be read from other threads while the task thread appends to it.
     */
    private val xqipItemInfos = CopyOnWriteArrayList<XqipItemInfo>()

    /**
     * Returns null for any index at or past the current size, e.g. index 5 on a 5-entry list, and
     * also while the list is still empty before the first load finishes.
     */
    fun getXqipItemInfo(index: Int): XqipItemInfo? =
        if (index < xqipItemInfos.size) xqipItemInfos[index] else null

    private val contentChangedListener: OnContentChangedListener = ContentChangedListener(this, 2)

    override val extra: String = name

    override fun onRunning(): List<XqipItemInfo>? {
        val model = cachePrepareOptions.model.get() ?: return null
        // reload refreshes the model before count is read, so the query below covers the items
        // present now.
        model.reload()
        val itemCount = model.count
        // The configured range is read, but the whole model is queried
        cachePrepareOptions.range
        // With a count of 120 the range is 0..119, giving offset 0 and limit 120, so the LIMIT
        // clause becomes "0, 120".
        val range = 0 until itemCount
        val offset = range.first
        val limit = range.count()
        var xqipCacheKeys: List<XqipCacheKeyConvert.XqipCacheKey> = emptyList()
        // Any exception from the query is caught and logged below, which leaves xqipCacheKeys
        // empty so an empty list is returned.
        runCatching {
            val qStart = System.currentTimeMillis()
            // Only an AlbumModel supplies the where and order clauses used by the query. For any
            // other model, or a missing entry, onRunning returns an empty list at once through a
            // non-local return out of the inlined runCatching.
            val inputEntry = (model as? AlbumModel)?.packedMediaSet?.inputEntry ?: return emptyList()
            xqipCacheKeys = QueryReq.Builder<List<XqipCacheKeyConvert.XqipCacheKey>>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(XqipCacheKeyConvert.PROJECTION)
                .setWhere(inputEntry.where)
                .setOrderBy(inputEntry.order)
                .setLimit("$offset, $limit")
                .setConvert(XqipCacheKeyConvert())
                .build()
                .exec()
            // Logs the queried start, count and elapsed milliseconds.
            GLog.d(
                "XqipCacheKeyLoader",
                msgBlock = XqipCacheKeyLog(
                    model = model,
                    start = offset,
                    count = limit,
                    cost = System.currentTimeMillis() - qStart
                )
            )
        }.onFailure { t ->
            GLog.d(
                "XqipCacheKeyLoader",
                msgBlock = XqipCacheKeyErrorLog(t)
            )
        }
        return xqipCacheKeys.map {
            // dateModified is passed as gen and size as modified, so a change to either gives a
            // different item key. The 1:1 crop rect is folded into the key when present, and the
            // node indexes are left at -1.
            val cacheKey = ItemCacheKey(
                type = ICachingAbility.IXqipCache.blockCacheType,
                dateKey = it.month,
                itemKey = BlockCacheService.makeItemKey(
                    mediaId = it.id,
                    gen = it.dateModified,
                    modified = it.size,
                    cropInfo = CropRectSet.getCropRectMap(it.cropRectSet)[CropRatio.RATIO_1_1]?.toString() ?: ""
                ),
                blockIndexInNode = -1,
                itemIndexInNode = -1
            )
            XqipItemInfo(cacheKey, it.orientation, it.mediaType)
        }
    }

    override fun onFinished(retval: List<XqipItemInfo>?) {
        // The result is appended rather than replacing the list: start clears the list first when
        // a reload is forced, and a null or empty result leaves the current list untouched.
        super.onFinished(retval)
        retval?.let {
            if (retval.isNotEmpty()) {
                xqipItemInfos.addAll(it)
            }
        }
    }

    /**
     * Registers the listener built with this loader. Unregister it with
     * unregisterContentChangedListener, which passes the same instance so the model can drop it.
     */
    fun registerContentChangedListener() {
        val model = cachePrepareOptions.model.get() ?: return
        model.registerContentChangedListener(contentChangedListener)
    }

    fun unregisterContentChangedListener() {
        val model = cachePrepareOptions.model.get() ?: return
        model.unregisterContentChangedListener(contentChangedListener)
    }

    /**
     * With reloadNow false, a filled list makes this a no-op. An empty list, or reloadNow true,
     * submits this loader to the task manage ability, which use closes after submitting.
     */
    fun start(reloadNow: Boolean = false) {
        if (reloadNow) xqipItemInfos.clear()
        if (xqipItemInfos.isNotEmpty()) {
            return
        }
        abilityBus.requireAbility(ITaskManageAbility::class.java)?.use {
            it.submitTask(this)
        }
    }

    /**
     * Empties the list so that the next start without reloadNow queries again.
     */
    fun clearXqipItemInfo() {
        xqipItemInfos.clear()
    }
}
