/*
 * Refreshes a RecommendCache on a background job. updateCache launches one
 * RecommendCacheUpdateTask, which runs the suggestion query first. It then runs the
 * Recommend*Query objects for each group chosen by KeywordCacheManager's UPDATE_* bits and closes
 * each query's result right away. Unlike KeywordCacheManager there are no listeners; callers read
 * recommendCache, the object every query receives.
 */
package com.oplus.gallery.framework.abilities.search.cache

import android.content.Context
import com.oplus.gallery.business_lib.model.data.label.LabelSelector
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.taskscheduling.ext.launch
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.query.QueryDispatcher
import com.oplus.gallery.framework.abilities.search.query.RecommendFestivalQuery
import com.oplus.gallery.framework.abilities.search.query.RecommendLabelQuery
import com.oplus.gallery.framework.abilities.search.query.RecommendLocationQuery
import com.oplus.gallery.framework.abilities.search.query.RecommendMemoriesQuery
import com.oplus.gallery.framework.abilities.search.query.RecommendMonthQuery
import com.oplus.gallery.framework.abilities.search.query.RecommendPersonQuery
import com.oplus.gallery.framework.abilities.search.query.RecommendRecentlyAddedQuery
import com.oplus.gallery.framework.abilities.search.query.RecommendSuggestionCacheQuery
import com.oplus.gallery.framework.abilities.search.query.RecommendYearQuery
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.thread.ThreadPool
import com.oplus.gallery.standard_lib.util.io.IOUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class RecommendCacheManager(
    internal val context: Context,
    private val geoCacheService: GeoCacheService,
    private val labelSelector: LabelSelector
) {
    /**
     * Every query in the task receives this object, and clearCache and clearLocationCache act on
     * the same object.
     */
    internal var recommendCache: RecommendCache = RecommendCache()

    internal var cacheTask: Job? = null

    fun clearCache() {
        recommendCache.release()
    }

    fun clearLocationCache() {
        // Passing null to updateToLocationRecommend drops only the location recommendations; other
        // groups are left as they are.
        recommendCache.updateToLocationRecommend(null)
    }
    /**
     * A call made while cacheTask is active returns silently, and its flags are lost. The trailing
     * block clears cacheTask and logs the time since launch; nothing is notified.
     */
    fun updateCache(updateFlags: Int) {
        if (cacheTask == null || cacheTask!!.isCancelled) {
            val serviceStartTime = System.currentTimeMillis()
            cacheTask = AppScope.launch(
                Dispatchers.IO,
                CoroutineStart.DEFAULT,
                RecommendCacheUpdateTask(
                    updateFlags = updateFlags,
                    queryDispatcher = null,
                    recommendCache = recommendCache,
                    geoCacheService = geoCacheService,
                    labelSelector = labelSelector
                )
            ) {
                cacheTask = null
                GLog.d(TAG, "[updateCache] costTime:${GLog.getTime(serviceStartTime)}")
            }
        }
    }

    /**
     * 小艺建议缓存更新任务
     */
    private class RecommendCacheUpdateTask(
        private val updateFlags: Int,
        queryDispatcher: QueryDispatcher?,
        private var recommendCache: RecommendCache,
        private val geoCacheService: GeoCacheService,
        private val labelSelector: LabelSelector
    ) : ThreadPool.Job<Unit?> {
        /**
         * Cancellation is checked at the start and again before each group. A cancel stops later
         * groups but not a query that is already running. The suggestion query runs for any flags,
         * including 0.
         */
        override fun run(jc: ThreadPool.JobContext?): Unit? {
            if (isJobCancelled(jc)) {
                return null
            }

            // 小艺建议缓存初始化
            IOUtils.closeQuietly(
                RecommendSuggestionCacheQuery(recommendCache).query()
            )
            // 时间、节日缓存相关信息初始化
            if (updateFlags and KeywordCacheManager.UPDATE_FESTIVAL_CACHE != 0) {
                // The four time and festival queries share this one check, so once the block
                // starts they all run.
                if (!isJobCancelled(jc)) {
                    IOUtils.closeQuietly(
                        RecommendRecentlyAddedQuery(true, recommendCache).query()
                    )
                    IOUtils.closeQuietly(
                        RecommendYearQuery(true, recommendCache).query()
                    )
                    IOUtils.closeQuietly(
                        RecommendMonthQuery(true, recommendCache).query()
                    )
                    IOUtils.closeQuietly(
                        RecommendFestivalQuery(true, recommendCache).query()
                    )
                }
            }
            // 地点缓存相关信息初始化
            if (updateFlags and KeywordCacheManager.UPDATE_LOCATION_CACHE != 0) {
                if (!isJobCancelled(jc)) {
                    IOUtils.closeQuietly(
                        RecommendLocationQuery(true, recommendCache, geoCacheService).query()
                    )
                }
            }
            // 人物缓存相关信息初始化
            if (updateFlags and KeywordCacheManager.UPDATE_PERSON_CACHE != 0) {
                if (!isJobCancelled(jc)) {
                    IOUtils.closeQuietly(
                        RecommendPersonQuery(true, recommendCache).query()
                    )
                }
            }
            // 标签缓存相关信息初始化
            if (updateFlags and KeywordCacheManager.UPDATE_LABEL_CACHE != 0) {
                if (!isJobCancelled(jc)) {
                    IOUtils.closeQuietly(
                        RecommendLabelQuery(true, recommendCache, labelSelector).query()
                    )
                }
            }
            // 记忆相册缓存相关信息初始化
            if (updateFlags and KeywordCacheManager.UPDATE_MEMORIES_ALBUM_CACHE != 0) {
                if (!isJobCancelled(jc)) {
                    IOUtils.closeQuietly(
                        RecommendMemoriesQuery(true, recommendCache).query()
                    )
                }
            }
            // No block handles UPDATE_ALBUM_CACHE, so flags of just 0x4 run only the suggestion
            // query.
            return null
        }

        /**
         * A null job context counts as not cancelled.
         */
        private fun isJobCancelled(jc: ThreadPool.JobContext?): Boolean {
            return jc?.isCancelled() ?: false
        }
    }

    companion object {
        private const val TAG = "Search.RecommendCacheManager"
    }
}
