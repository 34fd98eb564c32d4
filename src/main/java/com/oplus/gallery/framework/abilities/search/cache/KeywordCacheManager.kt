/*
 * Keeps an in-memory KeywordCache of search keywords filled from the media database and helper
 * services: photo years and months, festivals, addresses, person names, labels, albums and
 * memories albums. updateCache starts one background KeywordCacheUpdateTask for the groups picked
 * by the UPDATE_* bit flags. That task refreshes each group through the matching update* method
 * with notification turned off, and the launch's trailing block then notifies registered
 * CacheListener objects once. The update* methods can also be called on their own, and then each
 * notifies by default. Listeners are only told when the device locale is China mainland.
 */
package com.oplus.gallery.framework.abilities.search.cache

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.oplus.gallery.business_lib.model.data.base.entry.AlbumEntry
import com.oplus.gallery.business_lib.model.data.base.entry.DateTimeEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.taskscheduling.ext.launch
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.abilities.search.cvgraph.LabelGraphSearchAbility
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.thread.ThreadPool
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Of the constructor services, geoCacheService is used only by the location refresh and
 * festivalSelector only by the festival refresh; the other groups read through DBSearchUtils,
 * GroupHelper and LabelGraphSearchAbility.
 */
class KeywordCacheManager(
    private val context: Context,
    private val geoCacheService: GeoCacheService,
    private val festivalSelector: FestivalSelector
) {
    /**
     * cacheReady carries no data, so a listener reads keywordCache itself after the call.
     */
    interface CacheListener {
        fun cacheReady()
    }

    /**
     * Outside code can read this but not replace it, and no shown code reassigns it. Refreshes
     * write into the fields of this one object, so readers see each field change as soon as it is
     * assigned.
     */
    var keywordCache: KeywordCache = KeywordCache()
        private set

    /**
     * Non-null while an updateCache job is in flight, which makes further updateCache calls return
     * without work.
     */
    private var cacheTask: Job? = null

    /**
     * Created on the first registration and set back to null when the last listener leaves, so
     * notifyCacheReady does nothing while no listener is registered.
     */
    private var cacheListeners: CopyOnWriteArraySet<CacheListener>? = null

    /**
     * When started by updateCache, the keywordCache passed in is the manager's own object. The
     * year and month lists are written through this parameter, while the update* helpers write
     * through the manager's property.
     */
    inner class KeywordCacheUpdateTask constructor(
        private var keywordCache: KeywordCache,
        private var updateFlags: Int
    ) : ThreadPool.Job<Unit?> {

        /**
         * Requested groups run in a fixed order (festival, location, person, label, album,
         * memories), whatever the bit values. The blocks check cancellation before refreshing, and
         * when cancelled they clear that group's data. Example: flags 0x9 run only the festival
         * block and the person block.
         */
        override fun run(jc: ThreadPool.JobContext?): Unit? {
            if (isJobCancelled(jc)) {
                return null
            }

            val startTimeMillis = System.currentTimeMillis()
            GTrace.traceBegin("KeywordCacheUpdateTask.run")
            if (updateFlags and UPDATE_FESTIVAL_CACHE != 0) {
                // Cancellation is sampled once, before the query. A cancel seen here nulls the
                // year, month and festival data after the query; a cancel arriving later does not
                // change this block.
                val isCancelled = isJobCancelled(jc)
                val resultFromDate = HashMap<String, List<Int>>()
                val years = ArrayList<Int>()
                val months = ArrayList<Int>()
                val projection = arrayOf("datetaken")
                val where = SearchDBHelper.getCShotCoverAndFilterHeifWhere()
                // Collect the distinct years and months in which photos were taken
                runCatching {
                    QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(projection)
                        .setWhere(where)
                        .setOrderBy("datetaken DESC")
                        .setConvert(CursorConvert())
                        .addUriParameter("DISTINCT", "datetaken")
                        .build()
                        .exec()?.use { cursor ->
                            while (cursor.moveToNext()) {
                                // One row comes per distinct datetaken value, newest first, and
                                // TimeUtils splits each value into year and month strings.
                                val dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"))
                                val yearDate = TimeUtils.getYearDate(dateTaken)
                                val monthDate = TimeUtils.getMonthDate(dateTaken)
                                if (!TextUtils.isEmpty(yearDate)) {
                                    val year = try {
                                        // A year string that is not a number is logged and counted
                                        // as 0, so 0 can appear in years.
                                        yearDate!!.toInt()
                                    } catch (e: NumberFormatException) {
                                        GLog.e(TAG, "[queryYearsAndMonth] getYear：NumberFormatException= $e")
                                        0
                                    }
                                    // The contains check keeps years unique in first-seen order,
                                    // which with the DESC order puts the newest year first.
                                    if (!years.contains(year)) {
                                        years.add(year)
                                    }
                                }
                                if (monthDate!!.isNotEmpty()) {
                                    val month = try {
                                        monthDate.toInt()
                                    } catch (e: NumberFormatException) {
                                        GLog.e(TAG, "[queryYearsAndMonth] getMonth：NumberFormatException= $e")
                                        0
                                    }
                                    // Months also keep first-seen order, so the list is not sorted
                                    // by month number.
                                    if (!months.contains(month)) {
                                        months.add(month)
                                    }
                                }
                            }
                        }
                }.onFailure {
                    // After a failure, the lists keep whatever rows were read before the error and
                    // are still stored below.
                    GLog.e(TAG, "queryYearsAndMonthOfPhotoing Query valid years in MediaProvider failed!", it)
                }
                resultFromDate["key_month"] = months
                resultFromDate["key_year"] = years
                val yearList = resultFromDate["key_year"]
                val monthList = resultFromDate["key_month"]
                keywordCache.yearList = if (isCancelled) null else yearList
                keywordCache.monthList = if (isCancelled) null else monthList
                if (isCancelled) {
                    keywordCache.festivalMap = null
                } else {
                    // Passing false suppresses the per-step notify; the single notify comes from
                    // updateCache's trailing block.
                    updateFestivalCache(false)
                }
            }
            if (updateFlags and UPDATE_LOCATION_CACHE != 0) {
                if (isJobCancelled(jc)) {
                    keywordCache.addressSet?.clear()
                    keywordCache.addressKeywordSet?.clear()
                }
                updateLocationCache(false)
            }
            if (updateFlags and UPDATE_PERSON_CACHE != 0) {
                if (isJobCancelled(jc)) {
                    keywordCache.personKeywordMap = null
                } else {
                    updatePersonNameMapCache(false)
                }
            }
            if (updateFlags and UPDATE_LABEL_CACHE != 0) {
                // Sampled once so that both label maps are either nulled together or reloaded
                // together.
                val isCancelled = isJobCancelled(jc)
                if (isCancelled) {
                    keywordCache.labelIdToNameMap = null
                } else {
                    updateLabelIdToNameCache(false)
                }
                if (isCancelled) {
                    keywordCache.mediaIdToLabelIdsMap = null
                } else {
                    updateMediaIdToLabelIdsCache(false)
                }
            }
            if (updateFlags and UPDATE_ALBUM_CACHE != 0) {
                if (isJobCancelled(jc)) {
                    keywordCache.albumEntrySet = null
                } else {
                    updateAlbumSetCache(false)
                }
            }
            if (updateFlags and UPDATE_MEMORIES_ALBUM_CACHE != 0) {
                if (isJobCancelled(jc)) {
                    keywordCache.memoriesAlbumSet = null
                } else {
                    updateMemoriesAlbumCache(false)
                }
            }
            GLog.d(TAG, "[run] KeywordCacheUpdateTask costTime:${GLog.getTime(startTimeMillis)}")
            GTrace.traceEnd()
            return null
        }

        /**
         * A null job context counts as not cancelled.
         */
        private fun isJobCancelled(jc: ThreadPool.JobContext?): Boolean {
            return jc?.isCancelled() ?: false
        }
    }

    /**
     * Releases the data through KeywordCache.release; listeners are not notified.
     */
    fun clearCache() {
        keywordCache.release()
    }

    /**
     * Empties addressSet only; addressKeywordSet keeps its entries until updateLocationCache
     * rebuilds it.
     */
    fun clearLocationCache() {
        keywordCache.addressSet?.clear()
    }

    /**
     * Set semantics ignore a listener that is added twice.
     */
    fun registerCacheListener(listener: CacheListener) {
        if (cacheListeners == null) {
            cacheListeners = CopyOnWriteArraySet()
        }
        cacheListeners?.add(listener)
    }

    /**
     * Removing the last listener drops the set to null, which is the same state as before any
     * registration.
     */
    fun unregisterCacheListener(listener: CacheListener) {
        cacheListeners?.remove(listener)
        if (cacheListeners?.isEmpty() == true) {
            cacheListeners = null
        }
    }

    /**
     * Entries are filled in place before the list is assigned, so albumEntrySet only ever receives
     * the populated list. Albums of other types keep whatever mediaIdEntries queryAllAlbumEntry
     * gave them.
     */
    fun updateAlbumSetCache(needNotify: Boolean = true) {
        val albumSet: List<AlbumEntry> = DBSearchUtils.queryAllAlbumEntry(context)
        for (entry: AlbumEntry in albumSet) {
            // Only albums of these types get their media id entries queried
            when (entry.type) {
                2, 8, 4, 5 ->
                    entry.mediaIdEntries =
                        DBSearchUtils.queryMediaIdEntryByVirtualAlbum(entry, false)
                else -> continue
            }
        }
        keywordCache.albumEntrySet = albumSet

        if (needNotify) {
            notifyCacheReady()
        }
    }

    /**
     * Only one refresh runs at a time. A call made while cacheTask is active is logged and
     * dropped, and its flags are neither merged nor queued. The trailing block resets cacheTask so
     * the next call can start, then notifies listeners once for the whole run.
     */
    fun updateCache(updateFlags: Int) {
        if (cacheTask == null || cacheTask!!.isCancelled) {
            cacheTask =
                AppScope.launch(
                    Dispatchers.IO,
                    CoroutineStart.DEFAULT,
                    KeywordCacheUpdateTask(keywordCache, updateFlags)
                ) {
                    cacheTask = null
                    GLog.d(TAG, "[updateCache] finished, updateFlags: $updateFlags")
                    notifyCacheReady()
                }
        } else {
            GLog.w(TAG, "[updateCache] keywordCachingTask is already running")
        }
    }

    fun updateFestivalCache(needNotify: Boolean = true) {
        val result: MutableList<DateTimeEntry?> = DBSearchUtils.queryDateTimeEntryForFestivals()
        // festivalSelector turns the date entries into the festival map, which replaces the old
        // map whole.
        keywordCache.festivalMap = festivalSelector.getMatchedFestival(result)
        if (needNotify) {
            notifyCacheReady()
        }
    }

    fun updateLabelIdToNameCache(needNotify: Boolean = true) {
        // Both paths swap in a new map, so anyone holding the previous map still sees it whole.
        if (keywordCache.labelIdToNameMap == null) {
            keywordCache.labelIdToNameMap = LinkedHashMap()
        }
        // Labels come from the label graph when it is available, otherwise from
        // DBSearchUtils.queryAllLabelsMappingSceneId.
        if (LabelGraphSearchAbility.checkAvailabilityForLabelGraph(context)) {
            val map = LabelGraphSearchAbility.queryAllLabelMap()
            // Copying into a LinkedHashMap keeps the iteration order of the queried map.
            keywordCache.labelIdToNameMap = LinkedHashMap(map)
        } else {
            keywordCache.labelIdToNameMap = DBSearchUtils.queryAllLabelsMappingSceneId()
        }
        if (needNotify) {
            notifyCacheReady()
        }
    }

    fun updateLocationCache(needNotify: Boolean = true) {
        keywordCache.addressSet = geoCacheService.getAllAddress()

        val names = keywordCache.addressSet
        // With a null address set, the previous addressKeywordSet is kept rather than cleared.
        if (names != null) {
            // The set is rebuilt from scratch on each call, so keywords from addresses that are
            // gone drop out.
            keywordCache.addressKeywordSet = LinkedHashSet<String>()
            for (name in names) {
                // Index 0 of each address entry is skipped. The remaining parts are trimmed, null
                // or blank parts are dropped, and the rest are lowercased in the default locale.
                // Example: [a, " Park ", null, ""] adds only "park".
                for (i in 1 until name.size) {
                    val trim = name[i]?.trim()
                    if (!trim.isNullOrEmpty()) {
                        keywordCache.addressKeywordSet?.add(trim.lowercase(Locale.getDefault()))
                    }
                }
            }
        }

        if (needNotify) {
            notifyCacheReady()
        }
    }

    fun updateMediaIdToLabelIdsCache(needNotify: Boolean = true) {
        keywordCache.mediaIdToLabelIdsMap = DBSearchUtils.queryAllLabelsMappingMediaId()
        if (needNotify) {
            notifyCacheReady()
        }
    }

    fun updateMemoriesAlbumCache(needNotify: Boolean = true) {
        keywordCache.memoriesAlbumSet = DBSearchUtils.queryAllMemoriesAlbumEntry(context)

        if (needNotify) {
            notifyCacheReady()
        }
    }

    fun updatePersonNameMapCache(needNotify: Boolean = true) {
        // The old map is kept for comparison, and listeners are notified only when the new map
        // differs by content under Map equality. An unchanged person list therefore fires no
        // callback.
        val personKeywordMap: Map<Int, String>? = keywordCache.personKeywordMap
        keywordCache.personKeywordMap = GroupHelper.queryAllPersonIdNameMap()
        if (needNotify && keywordCache.personKeywordMap != personKeywordMap) {
            notifyCacheReady()
        }
    }

    private fun notifyCacheReady() {
        // Outside China mainland no listener is called, whatever was refreshed.
        if (LocaleUtils.isChinaMainland(context)) {
            // CopyOnWriteArraySet iterates over a snapshot, so a listener may register or
            // unregister inside cacheReady without affecting this loop.
            cacheListeners?.forEach { it.cacheReady() }
        }
    }

    /**
     * Marks an Int that holds a location level of the keyword cache (LocationCompletion maps 1 to 6 to entity types).
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
    annotation class LocationType

    /**
     * The UPDATE_* values are distinct bits combined with or into updateFlags, and
     * RecommendCacheManager reads the same bits. Example: UPDATE_LABEL_CACHE or UPDATE_ALBUM_CACHE
     * gives 0x6.
     */
    companion object {
        private const val TAG = "Search.KeywordCacheManager"

        // 地点缓存
        const val UPDATE_LOCATION_CACHE = 0x10

        // 标签缓存信息
        const val UPDATE_LABEL_CACHE = 0x2

        // 节日缓存信息
        const val UPDATE_FESTIVAL_CACHE = 0x1

        // 相册缓存信息
        const val UPDATE_ALBUM_CACHE = 0x4

        // 人物缓存信息
        const val UPDATE_PERSON_CACHE = 0x8

        // 记忆相册缓存信息
        const val UPDATE_MEMORIES_ALBUM_CACHE = 0x20
    }
}
