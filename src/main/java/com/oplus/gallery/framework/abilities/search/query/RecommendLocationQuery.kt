/*
 * Builds the place recommendation cursor. A cached cursor is returned unless forceRefresh is set.
 * Otherwise it takes the per-city entries from GeoCacheService. When the region config flag is
 * set, it first passes them through getCustomizedEntries, which folds each Taiwan or Macau
 * province into one entry. The entries are sorted, each one with a cover becomes a row, and the
 * cursor is cached and rewound before it is returned.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.entry.LocationEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.business_lib.model.data.location.utils.LocationHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 内存缓存中地点推荐数据的处理
 */
class RecommendLocationQuery(
    val forceRefresh: Boolean,
    val recommendCache: RecommendCache,
    val geoCacheService: GeoCacheService
) : Query {

    override fun query(): Cursor? {
        if (!forceRefresh && recommendCache.hasLocationRecommend()) {
            val entries = recommendCache.obtainLocationRecommend()
            return entries
        }
        GTrace.traceBegin("RecommendLocationQuery")
        val start = System.currentTimeMillis()
        val cursor = MatrixCursor(columns)
        val entryArray = ArrayList<LocationEntry>()
        val searchConfig = SearchAbilityImpl.configAbility
        // If configAbility is null or the config value is missing, this is false and the plain
        // per-city list is used.
        val isCn = searchConfig?.getBooleanConfig("is_region_cn", false) ?: false
        // getCustomizedEntries returns null for a null or empty list. The isNullOrEmpty check
        // below then leaves entryArray empty.
        var allLocationByCity: Collection<LocationEntry>? =
            if (isCn) getCustomizedEntries(
                ContextGetter.context, geoCacheService.getAllLocationByCity()
            ) else geoCacheService.getAllLocationByCity()
        if (!allLocationByCity.isNullOrEmpty()) {
            entryArray.addAll(allLocationByCity)
        }
        // Sorting uses the natural ordering of LocationEntry. It is needed because
        // getCustomizedEntries returns HashMap values in no fixed order.
        entryArray.sort()

        for (tmp in entryArray) {
            val coverMediaEntry = tmp.coverMediaEntry
            // Entries without a cover are left out. A merged province entry carries the cover of
            // the first of its cities seen.
            if (coverMediaEntry != null) {
                // The values follow the companion's column order: city, media id, extraNames,
                // count, media type, gallery id.
                cursor.addRow(
                    arrayOf(
                        tmp.city,
                        coverMediaEntry.mediaId,
                        tmp.extraNames,
                        tmp.count,
                        coverMediaEntry.mediaType,
                        coverMediaEntry.galleryId
                    )
                )
            }
        }
        recommendCache.updateToLocationRecommend(cursor)
        cursor.moveToPosition(-1)
        val end = System.currentTimeMillis()
        if (GProperty.LOG_GALLERY_OPEN) {
            GLog.v(
                TAG,
                StringBuilder().append("[query] costTime:").append(GLog.getTime(start))
                    .toString()
            )
        }
        GTrace.traceEnd()
        return cursor
    }

    /**
     * Keeps every ordinary city as its own entry, keyed by city name, and merges the cities of a
     * Taiwan or Macau province into one entry. The merged entry is named after the province, its
     * count is the sum of its cities' counts, and its city names go into extraNames.
     */
    @VisibleForTesting
    fun getCustomizedEntries(
        context: Context?,
        allLocationEntries: List<LocationEntry>?
    ): List<LocationEntry>? {
        if (allLocationEntries.isNullOrEmpty()) {
            return null
        }
        // Merged entries are keyed by province, the rest by city. When two items share a city key,
        // the later one replaces the earlier.
        val resultMap = HashMap<String?, LocationEntry>()
        // City names per merged province are kept in a HashSet, so duplicates collapse and their
        // order in extraNames is not fixed.
        val provinceCities: MutableMap<String?, MutableSet<String?>> = HashMap()
        for (item in allLocationEntries) {
            if (LocationHelper.isTaiwan(context, item.province)
                || LocationHelper.isMacau(
                    context, item.province
                )
            ) {
                // Taiwan and Macau cities are merged into a single entry per province
                provinceCities.computeIfAbsent(
                    item.province
                ) { _: String? -> HashSet<String?>() }.add(item.city)
                // The merged entry is created on the province's first city, taking country and
                // cover from that item. Its count is read here, and the next line adds the item's
                // count.
                val entryCount = resultMap.computeIfAbsent(
                    item.province
                ) { s: String? ->
                    LocationEntry()
                        .apply {
                            country = item.country
                            coverMediaEntry = item.coverMediaEntry
                            city = item.province
                        }
                }.count
                // For cities with counts 3 and 5 in one province, the merged count ends as the new
                // entry's starting count plus 8.
                resultMap[item.province]!!.count = entryCount + item.count
            } else {
                resultMap[item.city] = item
            }
        }
        // Every set here received at least one add, so each merged entry gets a non-null
        // extraNames.
        for (entry in provinceCities.entries) {
            val key = entry.key
            val value: Collection<String?> = entry.value
            val locationEntry = resultMap[key]
            if (locationEntry != null) {
                var extraNames: String? = null
                if (!value.isEmpty()) {
                    val extra = StringBuilder()
                    for (city in value) {
                        extra.append(city).append(",")
                    }
                    // This drops the trailing comma: {"X", "Y"} builds "X,Y," and ends as "X,Y".
                    extra.deleteCharAt(extra.length - 1)
                    extraNames = extra.toString()
                }
                locationEntry.extraNames = extraNames
            }
        }
        // The result is a new list built from the map values.
        return ArrayList(resultMap.values)
    }

    companion object {

        const val TAG = "Search.RecommendLocationQuery"

        /**
         * The order must match the addRow array in query.
         */
        val columns = arrayOf(
            SearchSuggestionProviderUtil.COLUMNNAME,
            SearchSuggestionProviderUtil.COLUMN_ID,
            SearchSuggestionProviderUtil.COLUMN_EXTRANAMES,
            SearchSuggestionProviderUtil.COLUMN_COUNT,
            SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID
        )
    }
}
