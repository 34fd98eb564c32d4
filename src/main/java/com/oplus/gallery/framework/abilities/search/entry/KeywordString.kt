/*
 * Supplies localized search keyword strings from app resources. The four getters read their
 * resource again on every access. recentAddedKeyword is read once when the object initializes and
 * changes only when reload runs.
 */
package com.oplus.gallery.framework.abilities.search.entry

import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object KeywordString {
    var recentAddedKeyword: String =
        ContextGetter.context.resources.getString(R.string.model_search_recommend_recently_added)

    val preYearKeyword: String
        get() = ContextGetter.context.resources
            .getString(R.string.model_search_recommend_keyword_previous_year)
    val thisYearKeyword: String
        get() = ContextGetter.context.resources
            .getString(R.string.model_search_recommend_keyword_this_year)
    val lastYearKeyword: String
        get() = ContextGetter.context.resources
            .getString(R.string.model_search_recommend_keyword_last_year)
    val gifKeyWord: String
        get() = ContextGetter.context.resources
            .getString(R.string.model_search_special_keyword_gif)

    fun reload() {
        recentAddedKeyword = ContextGetter.context.resources
            .getString(R.string.model_search_recommend_recently_added)
        // For a Chinese locale every run of whitespace is removed from the cached keyword, and
        // other locales keep the resource text as is. Until reload runs, the value read at
        // initialization stays and never has its whitespace stripped.
        if (LocaleUtils.isChinese(ContextGetter.context)) {
            recentAddedKeyword = recentAddedKeyword.replace("\\s+".toRegex(), "")
        }
    }
}
