/*
 * Looks up local media whose file names match the keyword and, when any are found, appends them as
 * one entry named after the keyword. A null keyword returns the input unchanged.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils

class FileNameSearchResultAssembler: SearchResultAssembler {
    override fun getResultType(): Int = 16384

    override fun assemble(singleQueryResult: SingleQueryResult, searchEntry: SearchEntry): SingleQueryResult {
        val keyword = singleQueryResult.keyword ?: return singleQueryResult
        GLog.d(TAG, "[assemble] singleKeyword:$keyword")
        val startTime = System.currentTimeMillis()
        val queryResult = DBSearchUtils.matchFileNameFromLocalMedia(keyword)
        if (!queryResult.isNullOrEmpty()) {
            // The type passed here must carry bit 0x4000 for appendQueryResult to put the hits
            // into fileNameKeywordResult.
            singleQueryResult.appendQueryResult(queryResult, keyword, resultType)
        }
        GLog.v(TAG, "[assemble] costTime:${GLog.getTime(startTime)}")
        return singleQueryResult
    }

    companion object {
        private const val TAG = "Search.FileNameSearchResultAssembler"
    }
}
