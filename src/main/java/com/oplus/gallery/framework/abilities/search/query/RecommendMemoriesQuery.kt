/*
 * Builds the memories recommendation cursor. A cached cursor is returned unless forceRefresh is
 * set. Otherwise all memory entries are loaded through MemoriesHelper, each one becomes a row with
 * no filtering, and the cursor is cached and rewound to before its first row.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 内存缓存中精选数据的处理
 */
class RecommendMemoriesQuery(
    val forceRefresh: Boolean,
    val recommendCache: RecommendCache
) : Query {

    override fun query(): Cursor? {
        if (!forceRefresh && recommendCache.hasMemoriesRecommend()) {
            val entries = recommendCache.obtainMemoriesRecommend()
            return entries
        }
        GTrace.traceBegin("RecommendMemoriesQuery")
        val start = System.currentTimeMillis()
        val cursor = MatrixCursor(columns)
        val start2 = System.currentTimeMillis()
        val allMemoriesEntries = MemoriesHelper.loadAllMemoriesEntries(ContextGetter.context)
        if (GProperty.LOG_GALLERY_OPEN) {
            GLog.v(
                TAG, StringBuilder().append("[query] loadAllMemoriesEntries ")
                    .append("costTime:").append(GLog.getTime(start2))
                    .toString()
            )
        }
        // Unlike the label and location queries, there is no cover check here; every loaded entry
        // yields a row.
        for (item in allMemoriesEntries) {
            val memoriesId: Int = item.mMemoriesId
            // COLUMN_ID holds the cover media id. The memories id is written twice, once under
            // COLUMN_MEMORIES_ID and once under SEARCH_RESULT_COVER_MEMORIES_ID.
            cursor.addRow(
                arrayOf<Any>(
                    item.mMemoriesName,
                    item.mCoverMediaId,
                    memoriesId,
                    item.mCount,
                    item.mSubTitle,
                    memoriesId
                )
            )
        }
        // The cursor is cached even when no memories were loaded, and only then rewound for the
        // caller.
        recommendCache.updateToMemoriesRecommend(cursor)
        cursor.moveToPosition(-1)
        if (GProperty.LOG_GALLERY_OPEN) {
            GLog.v(TAG, StringBuilder().append("[query] costTime:").append(GLog.getTime(start)).toString())
        }
        GTrace.traceEnd()
        return cursor
    }

    companion object {

        private const val TAG = "Search.RecommendMemoriesQuery"

        /**
         * The order must match the addRow array: name, cover media id, memories id, count,
         * subtitle, memories id.
         */
        private val columns = arrayOf(
            SearchSuggestionProviderUtil.COLUMNNAME,
            SearchSuggestionProviderUtil.COLUMN_ID,
            SearchSuggestionProviderUtil.COLUMN_MEMORIES_ID,
            SearchSuggestionProviderUtil.COLUMN_COUNT,
            SearchSuggestionProviderUtil.COLUMN_MEMORIES_SUB_TITLE,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_MEMORIES_ID
        )
    }
}
