/*
 * Gathers one query's multimodal results: each non-empty response from every request group is fed
 * into one SingleQueryResult2, whose index results are cleared before it is added to the returned
 * AndesMultiQueryResult.
 */
package com.oplus.andes.photos.kit.search.strategy

import com.oplus.andes.photos.kit.search.data.AndesMultiQueryResult
import com.oplus.andes.photos.kit.search.data.SingleQueryResult2
import com.oplus.andes.photos.kit.search.response.BaseRetrievalResponse
import com.oplus.andes.photos.kit.search.response.SearchResultHolder

class MultiQueryMultiModalCollector : SearchStrategy {
    override fun search(query: String?, response: SearchResultHolder): AndesMultiQueryResult {
        val result = AndesMultiQueryResult()
        val singleQueryResult = SingleQueryResult2(query)
        val groups = response.requestGroups

        for (group in groups) {
            val allResponses = group.items
            val validResponses = ArrayList<BaseRetrievalResponse<com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry, *>>()
            for (item in allResponses) {
                // Responses with an empty dataList are skipped.
                if (item.dataList.isNotEmpty()) {
                    validResponses.add(item)
                }
            }
            for (validResponse in validResponses) {
                singleQueryResult.buildQueryResult(validResponse)
            }
        }
        // Cleared only after every response is built in, so whatever buildQueryResult placed there
        // is dropped and only the multimodal results remain.
        singleQueryResult.indexSearchResult.clear()
        result.addKeywordResult(singleQueryResult)
        return result
    }
}
