/*
 * Adds GIF items for one keyword when that keyword matches either the literal "gif" or the
 * localized GIF keyword. The matching uses SearchClassifier.contains, which checks for a substring
 * in a Chinese locale and for a prefix otherwise. The items are tagged with whichever word
 * matched.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.entry.KeywordString
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale

/**
 * gif result assembler of the special label search.
 */
class SpecialLabelSearchResultAssembler : SearchResultAssembler {

    override fun getResultType(): Int = 512

    override fun assemble(
        singleQueryResult: SingleQueryResult,
        searchEntry: SearchEntry
    ): SingleQueryResult {
        val singleKeyword: String = singleQueryResult.keyword ?: return singleQueryResult
        val searchClassifier = searchEntry.searchClassifier
        GLog.d(TAG, "[build] singleKeyword:$singleKeyword")
        val begin: Long = System.currentTimeMillis()

        var fixKeywordGif: String? = "gif"
        // The keyword is the part being looked for inside "gif". Outside a Chinese locale "gi"
        // matches and "if" does not. The check is case-sensitive, so "GIF" fails here.
        val equalInGif = searchClassifier.contains(
            also = singleKeyword,
            original = "gif"
        )
        val boolean: Boolean
        if (equalInGif) {
            boolean = true
        } else {
            // The localized word is lowercased before matching, but the result is tagged with its
            // original casing.
            val gifKeyWordDefault = KeywordString.gifKeyWord
            val gifKeyWordLow = gifKeyWordDefault.lowercase(Locale.getDefault())
            val containInLow =
                searchClassifier.contains(also = singleKeyword, original = gifKeyWordLow)
            boolean = containInLow
            if (containInLow) {
                fixKeywordGif = gifKeyWordDefault
            } else {
                fixKeywordGif = null
            }
        }

        //query items with gif special label
        if (boolean) {
            // The GIF query runs only after a match, and its list is appended only when it is
            // non-empty.
            val gifList: List<MediaIdEntry>? = DBSearchUtils
                .queryMediaIdEntryBySpecialKeywordGif(ContextGetter.context)
            if (gifList != null && gifList.isNotEmpty()) {
                singleQueryResult.appendQueryResult(gifList, fixKeywordGif, resultType)
            }
        }
        GLog.d(TAG, "[build] costTime:${System.currentTimeMillis() - begin}")

        return singleQueryResult
    }

    companion object {
        private const val TAG = "Search.SpecialLabelSearchResultAssembler"
    }
}
