/*
 * Reads single query parameters from a keyword string that holds a Uri, using the parameter names
 * defined by SearchSuggestionProviderUtil. Every method returns a fixed default for a null or
 * empty keyword. A missing parameter gives null, or a default value for the Boolean and Int
 * readers. The numeric readers also fall back to a default when the text is not an integer.
 */
package com.oplus.gallery.framework.abilities.search.utils

import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Locale

object QueryWordParseUtils {

    @JvmStatic
    fun getQueryBucketId(keyword: String?): String? {
        if (keyword.isNullOrEmpty()) return null
        // A keyword with no query part returns null here.
        return Uri.parse(keyword).getQueryParameter(SearchSuggestionProviderUtil.QUERY_BUCKETID)
            .also { bucketId ->
                GLog.v(TAG, "[getQueryBucketId] bucketId = $bucketId, keyword = $keyword")
            }
    }

    @JvmStatic
    fun getQueryForce(keyword: String?): Boolean {
        if (keyword.isNullOrEmpty()) return false
        val booleanString =
            Uri.parse(keyword).getQueryParameter(SearchSuggestionProviderUtil.QUERY_FORCE)
        // The result is true only when the value equals "true", ignoring case; null or any other
        // text gives false.
        return booleanString.toBoolean()
    }

    @JvmStatic
    fun getQueryGroupId(keyword: String?): String? {
        if (keyword.isNullOrEmpty()) return null
        return Uri.parse(keyword).getQueryParameter(SearchSuggestionProviderUtil.QUERY_GROUPID)
            .also { groupId ->
                GLog.v(TAG, "[getQueryGroupId] groupId = $groupId, keyword = $keyword")
            }
    }

    @JvmStatic
    fun getQueryLabelId(keyword: String?): Int {
        if (keyword.isNullOrEmpty()) {
            GLog.w(TAG, "getQueryLabelId keyword is null ")
            return -1
        }
        val uri = Uri.parse(keyword)
        val labelId = uri.getQueryParameter(SearchSuggestionProviderUtil.QUERY_LABEL_ID)
        if (TextUtils.isEmpty(labelId)) {
            return -1
        }
        GLog.d(TAG, "getQueryLabelId labelId = $labelId, keyword = $keyword")
        try {
            return labelId?.toInt() ?: -1
        } catch (e: NumberFormatException) {
            GLog.w(TAG, "getQueryLabelId err w: $labelId")
            return -1
        }
    }

    @JvmStatic
    fun getQueryLocationType(keyword: String?): Int? {
        if (keyword.isNullOrEmpty()) return null
        val locationType =
            Uri.parse(keyword)
                .getQueryParameter(SearchSuggestionProviderUtil.QUERY_LOCATIONTYPE)
        GLog.v(TAG, "[getQueryBucketId] locationType= $locationType, keyword = $keyword")
        // A value that is not an integer is logged and turned into null, the same result as a
        // missing parameter.
        return runCatching {
            locationType?.toInt()
        }.onFailure { e ->
            GLog.e(TAG, "[getQueryLocationType] error:", e)
        }.getOrNull()
    }

    @JvmStatic
    fun getQueryMemoryId(keyword: String?): String? {
        if (keyword.isNullOrEmpty()) return null
        return Uri.parse(keyword).getQueryParameter(SearchSuggestionProviderUtil.QUERY_MEMORYID)
            .also { memoryId ->
                GLog.v(TAG, "[getQueryBucketId] memoryId = $memoryId, keyword = $keyword")
            }
    }

    @JvmStatic
    fun getQueryOcr(keyword: String?): Boolean {
        if (keyword.isNullOrEmpty()) return false
        val ordinal =
            Uri.parse(keyword).getQueryParameter(SearchSuggestionProviderUtil.QUERY_OCR)
        GLog.v(TAG, "[getQueryOcr] value = $ordinal, keyword = $keyword")
        // OCR is on by default: a missing parameter gives true, "false" gives false, and any text
        // other than "true" also gives false.
        return ordinal == null || ordinal.toBoolean()
    }

    @JvmStatic
    fun getQueryWord(keyword: String?, lowercase: Boolean): String? {
        if (keyword.isNullOrEmpty()) return null
        var queryWord =
            Uri.parse(keyword).getQueryParameter(SearchSuggestionProviderUtil.QUERY_INPUT)
        GLog.v(TAG, "[getQueryWord] word = $queryWord, keyword = $keyword")
        // Lowercasing uses the device's default locale, and only when the caller asks for it.
        if (queryWord != null && lowercase) queryWord = queryWord.lowercase(Locale.getDefault())
        return queryWord
    }

    private const val TAG = "QueryParseUtils"
}
