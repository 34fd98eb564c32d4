/*
 * Fills albumResult for the keyword held by a SingleQueryResult, always passing result type 4. It
 * makes sure the album cache exists, then asks AlbumCompletion for the albums that match the
 * keyword. Albums of types 0, 6 and 7 are gathered and queried together in one local-album lookup.
 * Every other album is queried on its own through the virtual-album lookup, which honours the
 * force flag. Each album that yields media ids becomes one album entry named after its bucket.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import com.oplus.gallery.business_lib.model.data.base.entry.AlbumEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.completion.AlbumCompletion
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class AlbumSearchResultAssembler(private val keywordCacheManager: KeywordCacheManager) :
    SearchResultAssembler {
    /**
     * 4 is the bit that appendAlbumQueryResult accepts, and it is passed explicitly on every
     * append below.
     */
    override fun getResultType(): Int = 4

    /**
     * A null keyword returns the input unchanged without touching the cache.
     */
    override fun assemble(singleQueryResult: SingleQueryResult, searchEntry: SearchEntry): SingleQueryResult {
        val keyword = singleQueryResult.keyword ?: return singleQueryResult
        val isForce = searchEntry.searchForceQuery
        GLog.d(TAG, "[assemble] singleKeyword:$keyword")
        val startTime = System.currentTimeMillis()
        val keywordCache = keywordCacheManager.keywordCache
        // The cache is built here only when no set is present yet. If it is still null afterwards,
        // the whole album search below is skipped.
        if (keywordCache.albumEntrySet == null) {
            keywordCacheManager.updateAlbumSetCache()
        }
        if (keywordCache.albumEntrySet != null) {
            val keywordCompletions = AlbumCompletion(ContextGetter.context, keywordCacheManager).complete(keyword)
            val queryVirtualAlbumList = mutableListOf<AlbumEntry>()
            keywordCompletions.forEach {
                when (it.type) {
                    0, 6, 7 -> {
                        //这些类型的相册放一块批量查询
                        it.mediaIdEntries.clear()
                        queryVirtualAlbumList.add(it)
                    }
                    else -> {
                        // Only this per-album path passes isForce. An empty result is logged as a
                        // warning and nothing is appended.
                        val date = DBSearchUtils.queryMediaIdEntryByVirtualAlbum(it, isForce)
                        if (date.isNotEmpty()) {
                            singleQueryResult.appendAlbumQueryResult(date, it.bucketName, it.type, 4)
                        } else {
                            GLog.w(TAG, "[assemble] failed to search album")
                        }
                    }
                }
            }
            // A null batch result skips this loop entirely, and albums whose id list is empty are
            // only logged.
            DBSearchUtils.queryMediaIdEntryByLocalAlbum(queryVirtualAlbumList)?.forEach {
                val albumMediaIds = it.mediaIdEntries
                if (albumMediaIds.isNotEmpty()) {
                    GLog.d(TAG, "[assemble] albumMediaIds:$albumMediaIds")
                    singleQueryResult.appendAlbumQueryResult(albumMediaIds, it.bucketName, it.type, 4)
                } else {
                    GLog.d(TAG, "[assemble] failed to search album")
                }
            }
        }
        GLog.v(TAG, "[assemble] costTime:${GLog.getTime(startTime)}")
        return singleQueryResult
    }

    companion object {
        private const val TAG = "Search.AlbumSearchResultAssembler"
    }
}
