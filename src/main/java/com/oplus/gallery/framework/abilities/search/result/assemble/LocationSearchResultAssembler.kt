/*
 * Turns one location keyword into matching media IDs and appends them to the query result under
 * this assembler's result type. It first makes sure the keyword cache holds addresses, refreshing
 * it once if the address set is empty. When the entry's search type equals the result type, the
 * keyword must equal a cached address level once region suffixes are stripped. Otherwise a
 * LocationCompletion proposes candidate locations. In both paths queryMediaIdEntries reads the GPS
 * rows of the media database, and GeoCacheService resolves them against the chosen address levels.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import android.database.Cursor
import android.util.Pair
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.completion.LocationCompletion
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.entry.ShootLocation
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.LinkedList

internal class LocationSearchResultAssembler(
    private val keywordCacheManager: KeywordCacheManager,
    private val geoCacheService: GeoCacheService,
) : SearchResultAssembler {
    override fun getResultType(): Int = 32

    override fun assemble(singleQueryResult: SingleQueryResult, searchEntry: SearchEntry): SingleQueryResult {
        // A result without a keyword is returned unchanged, so no cache refresh or database query
        // happens.
        val singleKeyword = singleQueryResult.keyword ?: return singleQueryResult
        val searchClassifier = searchEntry.searchClassifier
        val searchType = searchEntry.searchType
        GLog.d(TAG, "[assemble] singleKeyword:$singleKeyword, searchType:$searchType")
        val startTime = System.currentTimeMillis()
        var keywordCache = keywordCacheManager.keywordCache
        val set = keywordCache.addressSet
        // An empty or null address set triggers one refresh, and keywordCache is read again
        // afterwards so the scans below use the refreshed addresses instead of the value held
        // before the refresh.
        if (set.isNullOrEmpty()) {
            GLog.d(TAG, "[assemble] address cache is null, updateLocationCache")
            keywordCacheManager.updateLocationCache()
            keywordCache = keywordCacheManager.keywordCache
        }

        val regionSuffixPattern = SearchCommonUtils.REGION_SUFFIX_PATTERN
        val locationCompletion =
            LocationCompletion(ContextGetter.context, keywordCacheManager)
        // Exact mode counts only whole-address equality and does not complete partial input.
        if (resultType == searchType) {
            val shootLocations = mutableListOf<ShootLocation>()
            val startLevel = locationCompletion.addressLevel
            // 先找最匹配的
            keywordCache.addressSet?.forEach { addrLevels ->
                var hit: String? = null
                // 找到最匹配的地址
                val matchedList = mutableListOf<Pair<Int, String>>()
                // Levels below the completion's addressLevel are never compared, and index 2 is
                // always skipped. For example, with five levels and startLevel 1, indices 1, 3 and
                // 4 are checked. The scan stops at the first hit, so matchedList holds at most one
                // (level, address) pair per cached address.
                for (i in startLevel until addrLevels.size) {
                    if (i == 2) {
                        continue
                    } else {
                        val addr = addrLevels[i]
                        if (addr.isNullOrBlank()) {
                            continue
                        } else {
                            // Region suffixes and surrounding spaces are stripped from both sides
                            // before a case-insensitive comparison, so the query matches the
                            // cached entry with or without its suffix.
                            val keywordWithoutSuffix =
                                regionSuffixPattern.matcher(addr).replaceAll("").trim()
                            val queryWithoutSuffix =
                                regionSuffixPattern.matcher(singleKeyword).replaceAll("").trim()
                            if (keywordWithoutSuffix.equals(queryWithoutSuffix, true)) {
                                hit = addrLevels[i]
                                matchedList.add(Pair(i, hit))
                                break
                            }
                        }
                    }
                }

                if (null != hit) {
                    // Each hit becomes a ShootLocation with the trimmed address and its single
                    // matched level, and contains() drops repeats as judged by ShootLocation's
                    // equality.
                    ShootLocation().apply {
                        shootKeyword = hit!!.trim()
                        shootKeywordList = matchedList
                    }.let {
                        if (!shootLocations.contains(it)) {
                            shootLocations.add(it)
                        }
                    }
                }
            }
            var addressList: List<Pair<Int, String>>? = null
            // If several locations match, the last one in list order wins, because each match
            // overwrites addressList.
            shootLocations.forEach {
                if (!it.shootKeyword.isNullOrEmpty()) {
                    if (it.shootKeyword?.let { it1 ->
                            regionSuffixPattern.matcher(singleKeyword).replaceAll("").trim()
                                .equals(regionSuffixPattern.matcher(it1).replaceAll("")
                                    .trim().lowercase(), true)
                        } == true
                    ) {
                        addressList = it.shootKeywordList
                    }
                }
            }

            // When no cached address matched, nothing is queried and singleQueryResult stays as it
            // came in.
            if (!addressList.isNullOrEmpty()) {
                // The GPS cursor is read and closed by queryMediaIdEntries, and its entries are
                // then matched against the chosen address levels.
                val cursor = geoCacheService.queryGpsCursorFromMediaDB(ContextGetter.context)
                val keywordSet = queryMediaIdEntries(cursor)
                val result = geoCacheService.queryMediaIdByAddress(
                    ContextGetter.context,
                    addressList,
                    keywordSet
                )
                if (!result.isNullOrEmpty()) {
                    // Matches are filed under the user's own keyword, not the cached address text.
                    singleQueryResult.appendQueryResult(result, singleKeyword, resultType)
                }
            }
        } else {
            // Completion mode searches each proposed location separately and files it under its
            // own shootKeyword, so one query can add several result groups.
            val shootLocations = locationCompletion
                .complete(searchClassifier, singleKeyword)
            if (GProperty.DEBUG) {
                GLog.d(
                    TAG,
                    "[assemble] singleKeyword:$singleKeyword, completion over:$shootLocations"
                )
            }
            // The media GPS rows are read once and reused for every candidate location.
            val cursor = geoCacheService.queryGpsCursorFromMediaDB(ContextGetter.context)
            val keywordSet = queryMediaIdEntries(cursor)
            shootLocations.forEach { shootLocation ->
                shootLocation.shootKeywordList?.let { keywordList ->
                    if (keywordList.isNotEmpty()) {
                        val result = geoCacheService.queryMediaIdByAddress(
                            ContextGetter.context,
                            keywordList,
                            keywordSet
                        )
                        // An empty match for one candidate is only logged, and the remaining
                        // candidates are still queried.
                        if (result.isNotEmpty()) {
                            // A candidate without a shootKeyword adds nothing, even when media
                            // matched.
                            shootLocation.shootKeyword?.let {
                                singleQueryResult.appendQueryResult(result, it, resultType)
                            }
                        } else {
                            GLog.d(TAG, "failed to search addressList")
                        }
                    }
                }
            }
        }
        VisionUtils.logWithTime(startTime, LogTextBuilderUtils.newStringBuilder("[assemble] costTime:"), TAG, null, 4, null)
        return singleQueryResult
    }

    /**
     * Reads every row of the GPS cursor into a MediaIdEntry list. A null or empty cursor yields an
     * empty list, and an empty cursor is closed here. Otherwise use closes it after the loop. Any
     * exception while reading is logged, and the rows collected before it are still returned.
     */
    private fun queryMediaIdEntries(cursor: Cursor?): LinkedList<MediaIdEntry> {
        val entries = LinkedList<MediaIdEntry>()
        // moveToFirst both tests for rows and positions on the first one, which is why the loop
        // below reads before it advances.
        if (cursor != null && cursor.moveToFirst()) {
            runCatching {
                cursor.use { cur ->
                    val idIndex = cur.getColumnIndex("_id")
                    val mediaIdIndex = cur.getColumnIndex("media_id")
                    val mediaTypeIndex = cur.getColumnIndex("media_type")
                    val dateTakenIndex = cur.getColumnIndex("datetaken")
                    val latitudeIndex = cur.getColumnIndex("latitude")
                    val longitudeIndex = cur.getColumnIndex("longitude")
                    val gpsKeyIndex = cur.getColumnIndex("gps_key")
                    do {
                        val mediaIdEntry = MediaIdEntry()
                        mediaIdEntry.galleryId = cur.getInt(idIndex)
                        mediaIdEntry.mediaId = cur.getInt(mediaIdIndex)
                        mediaIdEntry.dateTaken = cur.getLong(dateTakenIndex)
                        mediaIdEntry.mediaType = cur.getInt(mediaTypeIndex)
                        mediaIdEntry.latitude = cur.getDouble(latitudeIndex)
                        mediaIdEntry.longitude = cur.getDouble(longitudeIndex)
                        mediaIdEntry.gpsKey = cur.getLong(gpsKeyIndex)
                        entries.add(mediaIdEntry)
                    } while (cur.moveToNext())
                }
            }.onFailure {
                GLog.e(TAG, "[getAddressList] Query media ID with gps failed!", it)
            }
        } else {
            cursor?.close()
        }
        return entries
    }

    companion object {
        private const val TAG = "Search.${LocationSearchResultAssembler.TAG_SIMPLE}"
        private const val TAG_SIMPLE = "LocationSearchResultAssembler"
    }
}
