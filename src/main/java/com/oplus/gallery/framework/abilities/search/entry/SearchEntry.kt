/*
 * Holds the parameters of one search request, plus a SearchClassifier built from the same context.
 * The constructor takes only context, so the generated equals, hashCode and copy consider context
 * alone and not the mutable search fields. The overridden toString lists only those fields.
 */
package com.oplus.gallery.framework.abilities.search.entry

import android.content.Context
import com.oplus.gallery.framework.abilities.search.utils.SearchClassifier

data class SearchEntry(
    private val context: Context
) {
    var searchType = -1
    var searchOcrQuery = false
    var searchForceQuery = false
    var searchKeywords: Array<String>? = null
    var searchKeyword: String? = null
    var searchGroupId: String? = null
    var searchLabelId = -1
    var searchClassifier = SearchClassifier(context)

    override fun toString(): String = buildString {
        append("SearchEntry(searchType=").append(searchType)
        append(", searchOcrQuery=").append(searchOcrQuery)
        append(", searchForceQuery=").append(searchForceQuery)
        append(", searchKeywords=").append(searchKeywords?.contentToString())
        append(", searchKeyword=").append(searchKeyword)
        append(", searchGroupId=").append(searchGroupId)
        append(", searchLabelId=").append(searchLabelId)
        append(')')
    }
}
