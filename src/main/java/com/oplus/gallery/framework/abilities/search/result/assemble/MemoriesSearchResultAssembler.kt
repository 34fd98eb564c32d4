/*
 * Appends memory-album matches for one keyword to the query result. A forced query first reloads
 * every memories album entry from the database into the shared keyword cache; otherwise the cached
 * set is used as it stands. MemoryCompletion then finds the matching albums. Each album is
 * appended with its media IDs, gallery IDs, memory ID, name and count.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.completion.MemoryCompletion
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum.MemoriesAlbumEntry

internal class MemoriesSearchResultAssembler(private val keywordCacheManager: KeywordCacheManager) : SearchResultAssembler {
    override fun assemble(singleQueryResult: SingleQueryResult, searchEntry: SearchEntry): SingleQueryResult {
        // Without a keyword the result is returned unchanged and the cache is not reloaded.
        val singleKeyword = singleQueryResult.keyword ?: return singleQueryResult
        val isForceQueryMemory = searchEntry.searchForceQuery
        GLog.d(TAG, CommonMathUtils.concat("[assemble] singleKeyword:", singleKeyword))
        val startTime = System.currentTimeMillis()
        val keywordCache = keywordCacheManager.keywordCache
        if (isForceQueryMemory) { // 如果需要强制查询记忆，则重新更新
            // The reload replaces the set on the cache held by keywordCacheManager, so later
            // searches see it too.
            keywordCache.memoriesAlbumSet =
                DBSearchUtils.queryAllMemoriesAlbumEntry(ContextGetter.context)
        }
        // A null set skips matching entirely, while an empty but non-null set still runs the
        // completion.
        if (keywordCache.memoriesAlbumSet != null) {
            val memoriesAlbumCompletion =
                MemoryCompletion(ContextGetter.context, keywordCacheManager).complete(singleKeyword)
            // Each completed album is appended as its own entry under this assembler's result
            // type.
            memoriesAlbumCompletion.forEach {
                singleQueryResult.appendMemoriesAlbumQueryResult(
                    it.idList,
                    it.galleryIdList,
                    it.memoriesId,
                    it.memoriesName,
                    it.count,
                    resultType
                )
            }
        }
        VisionUtils.logWithTime(startTime, LogTextBuilderUtils.newStringBuilder("[assemble] costTime:"), TAG, null, 4, null)
        return singleQueryResult
    }

    override fun getResultType(): Int = 1024

    companion object {
        private const val TAG = "Search.${MemoriesSearchResultAssembler.TAG_SIMPLE}"
        private const val TAG_SIMPLE = "MemoriesSearchResultAssembler"
    }
}
