/*
 * Produces location suggestions for a search query from the cached address arrays of the base
 * completion ability. It turns matching arrays into ShootLocation objects and then into
 * QueryCompletionEntry items. complete picks a matching path by whether the query is all Chinese.
 * Both paths first make sure the location cache is filled, then walk every cached address from the
 * index given by addressLevel. queryComplete turns each result's first matched index into an
 * entity type and stores the entries in a list shared through the companion object, which
 * getEntityType later searches.
 */
package com.oplus.gallery.framework.abilities.search.completion

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.getBooleanSafe
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.entry.ShootLocation
import com.oplus.gallery.framework.abilities.search.utils.SearchClassifier
import com.oplus.gallery.framework.datatmp.R
import java.util.Locale
import java.util.regex.Pattern

class LocationCompletion(private val context: Context, private val keywordCacheManager: KeywordCacheManager) :
    BaseCompletionAbility(context, keywordCacheManager) {

    /**
     * Read once from a boolean resource on first use, then kept for the life of this instance.
     */
    private val filterCountryAndProvince by lazy {
        context.getBooleanSafe(R.bool.search_filter_country_and_province)
    }

    /**
     * 判断地址首项是否非空；若 isZhInput 为真，还要求首项（小写）包含 lowerQuery
     *
     * @param address 地址封装信息
     * @param isZhInput 是否要求地址首项包含 query
     * @param lowerQuery 用于匹配的 query
     */
    private fun matchAddress(address: Array<String>, isZhInput: Boolean, lowerQuery: String): Boolean {
        // Index 0 is checked here even when addressLevel skips it in the later scans, so an
        // address with an empty first item is dropped entirely.
        if (address[0].isNullOrEmpty()) {
            return false
        } else if (isZhInput && !address[0].lowercase(Locale.getDefault()).contains(lowerQuery)) {
            return false
        }
        return true
    }

    /**
     * Fills the location cache only when the address set is null or empty, so a non-empty cache is
     * reused as it is; the elapsed time is logged either way.
     */
    private fun ensureLocationCache() {
        val st = System.currentTimeMillis()
        if (keywordCache.addressSet.isNullOrEmpty()) {
            GLog.d(TAG, "[queryAllAddressIfNeed], address cache is null, now update location cache!")
            keywordCacheManager.updateLocationCache(false)
        }
        GLog.d(TAG, "[queryAllAddressIfNeed] costTime:${GLog.getTime(st)}")
    }

    /**
     * Removes every literal occurrence of each non-blank keyword, lowercasing both the keyword and
     * the running result. Blank tokens, such as the trailing empty token from splitting a
     * space-ended string, are skipped. The returned text is therefore lowercase whenever any
     * keyword was applied; for example, query "Ab Cd" with keywords ["ab", ""] gives "cd".
     */
    private fun stripKeywords(query: String, keywords: Array<out String>?): String {
        if (keywords.isNullOrEmpty()) {
            return query
        }
        var result = query
        for (keyword in keywords) {
            if (!TextUtils.isEmpty(keyword) && keyword.trim().isNotEmpty()) {
                val lowercaseKeyword = keyword.lowercase(Locale.getDefault())
                // Pattern.quote makes characters such as '.' or '(' in place names match literally
                // rather than as regex syntax.
                val pattern = Pattern.compile(Pattern.quote(lowercaseKeyword))
                result = pattern.matcher(result.lowercase(Locale.getDefault())).replaceAll("")
                result = result.trim()
            }
        }
        return result.trim()
    }

    /**
     * The CN path runs when LocaleUtils.checkAllChinese accepts the query and the Exp path
     * otherwise; the trace section opened here is closed before returning.
     */
    fun complete(classifier: SearchClassifier, query: String): List<ShootLocation> {
        GTrace.traceBegin("Location.complete")
        val start = System.currentTimeMillis()
        val completion =
            if (LocaleUtils.checkAllChinese(query)) {
                completionLocationCN(classifier, query)
            } else {
                completionLocationExp(classifier, query)
            }
        GLog.d(TAG, "[complete] costTime:${GLog.getTime(start)}")
        GTrace.traceEnd()
        return completion
    }

    /**
     * 功能：
     * 1.地址封装成 ShootLocation 对象
     * 2.用于非全中文 query 的地址搜索联想词
     */
    private fun completionLocationExp(classifier: SearchClassifier, query: String): List<ShootLocation> {
        ensureLocationCache()
        val locations = ArrayList<ShootLocation>()
        var isAddressKeyword = false
        // isAddressKeyword becomes true if the classifier matches the query against any cached
        // address keyword. When true, matchAddress also requires the address's first item to
        // contain the query.
        if (keywordCache.addressKeywordSet != null) {
            keywordCache.addressKeywordSet?.forEach {
                if (classifier.contains(it, query)) {
                    isAddressKeyword = true
                }
            }
        }
        if (keywordCache.addressSet == null) {
            return locations
        }
        val start = System.currentTimeMillis()
        val addressLevel = addressLevel
        for (loc in keywordCache.addressSet) {
            if (!matchAddress(loc, isAddressKeyword, query)) {
                continue
            }
            var result = false
            val shootKeyword = StringBuffer()
            val locationFilterPair = ArrayList<Pair<Int, String>>()
            // Only the first element at or after addressLevel that the classifier matches is
            // recorded, so each ShootLocation here holds at most one pair. With addressLevel 3,
            // indices 1 and 2 are never tested.
            for (i in addressLevel until loc.size) {
                if (loc[i].isNullOrEmpty() || loc[i].trim().isEmpty()) {
                    continue
                } else if (classifier.contains(loc[i].lowercase(Locale.getDefault()), query)) {
                    if (shootKeyword.indexOf(loc[i]) < 0) {
                        shootKeyword.append(loc[i] + " ")
                        locationFilterPair.add(Pair(i, loc[i]))
                    }
                    result = true
                    break
                }
            }
            if (result) {
                val location = ShootLocation().apply {
                    shootKeywordList = locationFilterPair
                    this.shootKeyword = shootKeyword.toString().trim()
                }
                // Duplicates are dropped through List.contains, which relies on ShootLocation
                // equality.
                if (!locations.contains(location)) {
                    locations += location
                }
            }
        }
        GLog.d(TAG, "[completionLocationExp] foreach albumSet costTime:${GLog.getTime(start)}")
        return locations
    }

    /**
     * 功能：
     * 1.地址封装成 ShootLocation 对象
     * 2.用于全中文 query 的地址搜索联想词
     */
    private fun completionLocationCN(classifier: SearchClassifier, query: String): List<ShootLocation> {
        ensureLocationCache()
        val locations = ArrayList<ShootLocation>()
        var isAddressKeyword = false
        // Here the test is a plain substring check: the query must appear inside a cached keyword,
        // not the other way round.
        keywordCache.addressKeywordSet?.forEach {
            if (it.contains(query)) {
                isAddressKeyword = true
                return@forEach
            }
        }
        if (keywordCache.addressSet == null) {
            return locations
        }
        // 清除 region 区域后的中文query
        val strQueryNormalCn =
            SearchCommonUtils.REGION_SUFFIX_PATTERN.matcher(query).replaceAll("")
                .trim()
        val start = System.currentTimeMillis()
        val addressLevel = addressLevel
        for (loc in keywordCache.addressSet) {
            if (!matchAddress(loc, isAddressKeyword, query)) {
                continue
            }
            // queryLeft holds the part of the suffix-stripped query that earlier elements of this
            // address have not yet accounted for, and it is reset for every address.
            var queryLeft = strQueryNormalCn
            var result = false
            val shootKeyword = StringBuffer()
            val commonKey = StringBuffer()
            val locationFilterPair = ArrayList<Pair<Int, String>>()
            for (i in addressLevel until loc.size) {
                if (loc[i].isNullOrEmpty() || loc[i].trim().isEmpty()) {
                    continue
                }
                // In keyword mode the first element containing the query wins and ends the scan.
                // If none does, result stays false from the last check.
                if (isAddressKeyword) {
                    result = loc[i].lowercase(Locale.getDefault()).contains(query)
                    if (result) {
                        if (shootKeyword.indexOf(loc[i]) < 0) {
                            shootKeyword.append(loc[i] + " ")
                            locationFilterPair.add(Pair(i, loc[i]))
                        }
                        break
                    }
                } else {
                    // Otherwise each element is reduced the same way as the query, with the region
                    // suffix removed and the text lowercased. It is consumed from queryLeft when
                    // it occurs there, so several levels can combine. Elements reducing to x and y
                    // both match the query xy, which empties queryLeft and stops the scan.
                    val temp =
                        SearchCommonUtils.REGION_SUFFIX_PATTERN.matcher(loc[i]).replaceAll("")
                            .trim()
                            .lowercase(Locale.getDefault())
                    if (queryLeft.contains(temp)) {
                        if (shootKeyword.indexOf(loc[i]) < 0) {
                            commonKey.append("$temp ")
                            shootKeyword.append(loc[i] + " ")
                            locationFilterPair.add(Pair(i, loc[i]))
                        }
                        queryLeft = queryLeft.replace(temp, "").trim()
                        if (queryLeft.isEmpty()) {
                            break
                        }
                    }
                }
            }
            // The query is stripped first of the full element names and then of their reduced
            // forms, and the address is accepted only if nothing is left. For the query xy with
            // elements reducing to x and y this leaves empty text and succeeds; xyz leaves z and
            // fails.
            if (!isAddressKeyword && shootKeyword.isNotEmpty()) {
                val queryLeftString = stripKeywords(query.trim(), shootKeyword.toString().split("\\s+".toRegex()).toTypedArray())
                result = stripKeywords(queryLeftString, commonKey.toString().split("\\s+".toRegex()).toTypedArray())
                    .isEmpty()
            }
            if (result) {
                val location = ShootLocation().apply {
                    shootKeywordList = locationFilterPair
                    // Unlike the Exp path, the spaces between matched names are removed, so
                    // several levels join into one string.
                    this.shootKeyword = shootKeyword.toString().replace(" ".toRegex(), "")
                }
                if (!locations.contains(location)) {
                    locations += location
                }
            }
        }
        GLog.d(
            TAG,
            "[completionLocationCN] foreach albumSet costTime:${GLog.getTime(start)}",
        )
        // Runs only after the full scan and receives the finished list together with the query and
        // the cached address keyword set.
        classifier.locationFilter.addSpecialKeyword(query, locations, keywordCache.addressKeywordSet)
        return locations
    }

    // 是否过滤国家、州省级别的地址索引
    val addressLevel: Int
        get() = if (filterCountryAndProvince) 3 else 1

    override fun getCompletionType(): Int = 3

    override fun queryComplete(query: String): List<QueryCompletionEntry> {
        val completeLocations = complete(this.buildClassifier(query), query)
        GLog.d(
            TAG,
            StringBuilder().append("[queryComplete] query:").append(query).append(", completeLocations:")
                .append(completeLocations.map { it.shootKeyword }).toString(),
        )
        // The companion list is cleared and refilled on each call, so it holds only the entries
        // from the latest query made through any instance.
        completionEntries.clear()
        val entities = completeLocations.map { location: ShootLocation ->
            // 按首个命中地址的层级决定联想词类型
            val type: Int = when (
                location.shootKeywordList?.let {
                    if (it.isNotEmpty()) {
                        it[0].first
                    } else null
                }
            ) {
                // The address index of the first recorded pair picks the type, so a match at index
                // 3 gives 1024. Indices 1 to 4 give the same values that
                // covertLocationTypeToEntityType gives for location types 2 to 5. Index 5 or
                // above, or a null or empty pair list, gives 1536.
                1 -> 512
                2 -> 768
                3 -> 1024
                4 -> 1280
                else -> 1536
            }
            QueryCompletionEntry(location.shootKeyword, type, location.shootKeyword, query)
        }
        completionEntries.addAll(entities)
        return entities
    }

    companion object {

        private const val TAG = "Search.LocationCompletion"

        private val completionEntries = mutableListOf<QueryCompletionEntry>()

        /**
         * Maps location types 1 to 6 to 256 times the type, so type 3 gives 768; null and any
         * other value give 3840.
         */
        fun covertLocationTypeToEntityType(@KeywordCacheManager.LocationType locationType: Int?): Int {
            return when (locationType) {
                null -> 3840
                1 -> 256
                2 -> 512
                3 -> 768
                4 -> 1024
                5 -> 1280
                6 -> 1536
                else -> 3840
            }
        }

        /**
         * Returns the type of the first stored entry whose completed query contains the given
         * text. It returns 3840 when none does, including before any queryComplete call.
         */
        fun getEntityType(locationString: String): Int {
            completionEntries.forEach {
                if (it.mCompletedQuery.contains(locationString)) {
                    return it.mEntityType
                }
            }
            return 3840
        }
    }
}
