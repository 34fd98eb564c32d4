/*
 * Builds one combined search result cursor from a SearchEntry by running result assemblers over
 * each keyword. query goes through the keywords in order. For each keyword it picks the assemblers
 * whose bits are set in searchType, in a fixed order, and fills one SingleQueryResult, which it
 * adds to a shared MultiQueryResult. An OCR pass over the whole search keyword and a guide-label
 * fallback then run on that same MultiQueryResult, which is finally turned into the returned
 * Cursor.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.MultiQueryResult
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.result.assemble.AlbumSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.DataTimeSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.FileNameSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.GuideLabelSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.LabelSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.LocationSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.MemoriesSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.OcrSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.PersonSearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.SearchResultAssembler
import com.oplus.gallery.framework.abilities.search.result.assemble.SpecialLabelSearchResultAssembler

internal class ComposeResultQuery(
    private val searchEntry: SearchEntry,
    private val keywordCacheManager: KeywordCacheManager,
    private val geoCacheService: GeoCacheService,
    private val festivalSelector: FestivalSelector,
) : Query {
    override fun query(): Cursor {
        val startTime = System.currentTimeMillis()
        val multiQueryResult = MultiQueryResult()
        // A null keyword list skips the per-keyword pass, so only the OCR and guide-label steps
        // below can add results.
        searchEntry.searchKeywords?.also { keywords ->
            GLog.d(LOG_TAG, "[queryMultiResult] searchEntry:$searchEntry")
            for (keyword in keywords) {
                // Empty keywords are skipped rather than counted as a miss, so they never clear
                // the results of the other keywords.
                if (keyword.isEmpty()) {
                    continue
                }
                val singleQueryResult = SingleQueryResult(keyword)
                // search type bits, collected in the order their assemblers run
                val searchMode = mutableListOf<Int>()
                // The checks run in this fixed order, not in ascending bit order. For example,
                // searchType 20 (16 or 4) gives [16, 4], so DataTimeSearchResultAssembler fills
                // the result before AlbumSearchResultAssembler.
                if (searchEntry.searchType and 16 != 0) {
                    searchMode.add(16)
                }
                if (searchEntry.searchType and 32 != 0) {
                    searchMode.add(32)
                }
                if (searchEntry.searchType and 2 != 0) {
                    searchMode.add(2)
                }
                if (searchEntry.searchType and 4 != 0) {
                    searchMode.add(4)
                }
                if (searchEntry.searchType and 16384 != 0) {
                    searchMode.add(16384)
                }
                if (searchEntry.searchType and 1024 != 0) {
                    searchMode.add(1024)
                }
                if (searchEntry.searchType and 512 != 0) {
                    searchMode.add(512)
                }
                if (searchEntry.searchType and 8 != 0) {
                    searchMode.add(8)
                }
                // Each type gets a newly built assembler, and a type that createAssembler does not
                // map returns null and is skipped.
                searchMode.forEach { type ->
                    createAssembler(type)?.assemble(singleQueryResult, searchEntry)
                }
                // A keyword with no matches throws away everything gathered so far and ends the
                // loop, so every keyword must match. For keywords ["a", "b"] where "b" finds
                // nothing, the results for "a" are dropped too.
                if (singleQueryResult.isEmpty()) {
                    multiQueryResult.clear()
                    break
                }
                multiQueryResult.addKeywordResult(singleQueryResult)
            }
        }
        // The OCR pass uses the single searchKeyword, not the keyword list, and is stored through
        // addOcrQueryResult. It runs even when the keyword pass cleared the result.
        if (searchEntry.searchOcrQuery && (searchEntry.searchType and 1) != 0) {
            SingleQueryResult(searchEntry.searchKeyword).apply {
                createAssembler(1)?.assemble(this, searchEntry)
                multiQueryResult.addOcrQueryResult(this)
            }
        }
        // The guide-label fallback runs only if the result is still empty after the steps above.
        // All whitespace is removed first, so "blue sky" is searched as "bluesky".
        if (multiQueryResult.isEmpty() && (searchEntry.searchType and 128) != 0) {
            val searchKey = searchEntry.searchKeyword?.replace("\\s+".toRegex(), "")
            multiQueryResult.addKeywordResult(SingleQueryResult(searchKey).apply {
                createAssembler(128)?.assemble(this, searchEntry)
            })
        }
        GLog.v(LOG_TAG, "[queryMultiResult] costTime:${GLog.getTime(startTime)}")
        return multiQueryResult.buildCursorForQueryResult()
    }

    /**
     * Maps one searchType bit to a new assembler. Bits 1 and 128 are never added to the
     * per-keyword list and are requested only by the OCR and fallback steps in query.
     */
    private fun createAssembler(type: Int): SearchResultAssembler? {
        return when (type) {
            32 -> LocationSearchResultAssembler(keywordCacheManager, geoCacheService)
            4 -> AlbumSearchResultAssembler(keywordCacheManager)
            8 -> LabelSearchResultAssembler(keywordCacheManager)
            2 -> PersonSearchResultAssembler(keywordCacheManager)
            1 -> OcrSearchResultAssembler()
            16 -> DataTimeSearchResultAssembler(keywordCacheManager, festivalSelector)
            512 -> SpecialLabelSearchResultAssembler()
            128 -> GuideLabelSearchResultAssembler(keywordCacheManager)
            16384 -> FileNameSearchResultAssembler()
            1024 -> MemoriesSearchResultAssembler(keywordCacheManager)
            else -> null
        }
    }

    private companion object {
        private const val LOG_TAG = "Search.ComposeResultQuery"
    }
}
