package com.oplus.aiunit.vision

import android.database.ContentObserver
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.framework.abilities.config.storage.AiFaceExpressionSupport
import com.oplus.gallery.framework.abilities.config.storage.IFeatureBasicCondition
import com.oplus.gallery.framework.abilities.config.storage.OtherSystemStorage
import com.oplus.gallery.framework.abilities.search.cache.RecommendCacheManager
import com.oplus.gallery.standard_lib.thread.Future
import com.oplus.gallery.standard_lib.thread.FutureListener

/**
 * owner is cast on each call: to OtherSystemStorage in check and to RecommendCacheManager in
 * onFutureDone. Any other owner type throws ClassCastException there.
 */
class RecommendCacheUpdateTask(@JvmField val owner: Any, @JvmField val startTime: Long) :
    IFeatureBasicCondition, FutureListener<Any?> {

    /** Checks the feature condition of the [OtherSystemStorage] owner.
     *
     * @return The result of the check.
     */
    override fun check() : Boolean {
        return AiFaceExpressionSupport.isFaceExpressionSupported(owner as OtherSystemStorage, startTime)
    }

    /** Called when a future task is done. This implementation resets the cache task of the owner's `RecommendCacheManager` instance to `null`,
     * notifies any content observers that the recommend cache update has completed, and logs the cost of the task execution.
     *
     * @param future The future that is done. This parameter is ignored in this implementation.
     */
    override fun onFutureDone(future: Future<Any?>) {
        (this@RecommendCacheUpdateTask.owner as RecommendCacheManager).cacheTask = null
        val context = (this@RecommendCacheUpdateTask.owner as RecommendCacheManager).context
        // cacheTask is cleared before this notification, so anything reacting to it already finds
        // cacheTask null.
        context.getContentResolver().notifyChange(SearchSuggestionProviderUtil.RECOMMEND_CACHE_UPDATE_COMPLETE_URI, null as ContentObserver?)
        // Logs the time elapsed since startTime under the RecommendCacheManager tag.
        VisionUtils.logWithTime(this@RecommendCacheUpdateTask.startTime, StringBuilder().append("[updateCache] SearchRecommendTask costTime:"), "Search.RecommendCacheManager", null as Throwable?, 4, null as Any?)
    }
}
