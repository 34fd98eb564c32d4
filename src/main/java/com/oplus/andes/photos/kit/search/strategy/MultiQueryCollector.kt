/*
 * Gathers one query's retrieval results into an AndesMultiQueryResult. Every non-empty response in
 * every request group of the holder is fed, group by group and in list order, into a single
 * SingleQueryResult2, which is then added as the keyword result.
 */
package com.oplus.andes.photos.kit.search.strategy

import com.oplus.andes.photos.kit.search.data.AndesMultiQueryResult
import com.oplus.andes.photos.kit.search.data.SingleQueryResult2
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse
import com.oplus.andes.photos.kit.search.response.SearchResultHolder

class MultiQueryCollector : SearchStrategy {
    override fun search(query: String?, response: SearchResultHolder): AndesMultiQueryResult{
        val result = AndesMultiQueryResult()
        val singleQueryResult = SingleQueryResult2(query)
        val groups = response.requestGroups

        for (group in groups) {
            val allResponses = group.items
            val validResponses = ArrayList<BaseRetrievalResponse<com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry, *>>()
            for (item in allResponses) {
                // Responses with an empty dataList never reach buildQueryResult.
                if (item.dataList.isNotEmpty()) {
                    validResponses.add(item)
                }
            }
            for (validResponse in validResponses) {
                singleQueryResult.buildQueryResult(validResponse)
            }
        }
        // Added whole, with whatever each response filled in.
        result.addKeywordResult(singleQueryResult)
        return result
    }
}
