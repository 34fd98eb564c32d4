/*
 * Gathers per-keyword search results and an optional OCR result, and turns them into one
 * MatrixCursor of search-box rows. buildCursorForQueryResult combines at most two keyword results.
 * With one result, it copies all of that result's entries into the cursor. With two, it pairs
 * every entry of the first with every entry of the second and adds a row for each shared person
 * group or each non-empty media-id intersection. Every row added also appends one KeywordEntry to
 * a list in the cursor's extras, so list index i describes row i. OCR rows always come last.
 */
package com.oplus.gallery.framework.abilities.search.result

import android.database.MatrixCursor
import android.os.Bundle
import android.util.Pair
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.entry.KeywordEntry
import com.oplus.gallery.framework.abilities.search.entry.SearchResultEntry
import com.oplus.gallery.framework.abilities.search.utils.SearchUtils

/**
 * 用来存储多个搜索框多个条目出现时的多个搜索结果，通过这个容器处理成一个最终的搜索结果返回给搜索框
 */
class MultiQueryResult {

    /**
     * ocr搜索结果的容器
     */
    private var ocrQueryResult: SingleQueryResult? = null

    /**
     * 存放多个交集操作为结果条目的列表
     */
    private val intersectionResult: MutableList<SearchResultEntry> = mutableListOf()

    /**
     * 存放多个关键词分别搜索后的结果
     */
    private val multiKeywordResult: MutableList<Pair<String, SingleQueryResult>> = mutableListOf()

    /**
     * 添加关键词搜索结果
     *
     */
    fun addKeywordResult(result: SingleQueryResult) {
        // The list is keyed by the result's keyword, but nothing checks for duplicates, so adding
        // the same keyword twice keeps both results.
        multiKeywordResult.add(Pair(result.keyword, result))
    }

    /**
     * 添加ocr搜索结果
     *
     */
    fun addOcrQueryResult(queryResult: SingleQueryResult?) {
        // This replaces any earlier OCR result, and passing null makes isOcrResultEmpty true.
        this.ocrQueryResult = queryResult
    }

    /**
     * 将关键词搜索结果中的所有结果条目添加到cursor中
     *
     */
    fun addResultsToCursor(cursor: MatrixCursor, result: SingleQueryResult) {
        // Categories are written in a fixed order: ocr, date, location, label, album, person,
        // special keyword, label guide, memories album, file name and multimodal. Cursor rows
        // appear in that order.
        for (entry: SearchResultEntry in result.ocrResult) {
            addEntryToCursor(cursor, entry)
        }
        for (entry: SearchResultEntry in result.dateResult) {
            addEntryToCursor(cursor, entry)
        }
        for (entry: SearchResultEntry in result.locationResult) {
            addEntryToCursor(cursor, entry)
        }
        for (entry: SearchResultEntry in result.labelResult) {
            addEntryToCursor(cursor, entry)
        }
        for (entry: SearchResultEntry in result.albumResult) {
            addEntryToCursor(cursor, entry)
        }
        for (entry: SearchResultEntry in result.personResult) {
            // Person rows take their cover id and count from a GroupHelper lookup by group id, not
            // from the entry. A first value of -1 means the group has no usable cover, so the
            // entry is skipped with neither a row nor a keyword entry.
            val coverCount = GroupHelper.getCoverCountByGroupId(entry.groupId.toLong())
            val first = coverCount.first
            val second = coverCount.second
            if (first == -1) {
                continue
            }
            val id = first!!
            // This mutates the entry itself, so the looked-up id fills both the cover-id and
            // cover-person-id columns of the row below.
            entry.coverPersonId = id
            // The values must follow the CURSOR_COLUMNS order. Here the memories-id and gallery-id
            // columns are 0, and the looked-up count fills both the count and gallery-count
            // columns.
            cursor.addRow(
                arrayOf(
                    entry.groupId, id, entry.name,
                    second, entry.idStr, entry.type, entry.albumType,
                    entry.coverDateTaken,
                    entry.coverMediaType, entry.coverPersonId, 0, 0, entry.galleryIdStr,
                    second
                )
            )
            entry.run {
                // The current extras are copied, the existing keyword list is read (or a new one
                // is started), one entry is appended and the bundle is assigned back. Because
                // every path appends right after its addRow, the list stays index-aligned with the
                // rows.
                val extra = Bundle(cursor.extras)
                val entryList = cursor.extras.getParcelableArrayList<KeywordEntry>(
                    SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES
                ) ?: ArrayList()
                entryList.add(
                    KeywordEntry(
                        this.type, name, groupId,
                        this.albumType, false
                    )
                )
                extra.putParcelableArrayList(SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES, entryList)
                cursor.extras = extra
            }
        }
        for (entry: SearchResultEntry in result.specialKeywordResult) {
            addEntryToCursor(cursor, entry)
        }
        for (entry: SearchResultEntry in result.labelGuideResult) {
            addEntryToCursor(cursor, entry)
        }
        for (entry: SearchResultEntry in result.memoriesAlbumResult) {
            // A memories entry with no cover is skipped. Otherwise it fills the cover-memories-id
            // column and leaves the cover-person-id and cover-gallery-id columns at 0.
            if (entry.coverId == -1) {
                continue
            }
                cursor.addRow(
                    arrayOf(
                        entry.groupId, entry.coverId, entry.name,
                        entry.localCount, entry.idStr, entry.type,
                        entry.albumType, entry.coverDateTaken,
                        entry.coverMediaType, 0, entry.coverMemoriesId, 0, entry.galleryIdStr,
                        entry.count
                    )
                )
            // This uses the same copy-append-reassign extras pattern as the other paths, with the
            // non-intersection flag false.
            run {
                    val extra = Bundle(cursor.extras)
                    val entryList = cursor.extras.getParcelableArrayList<KeywordEntry>(
                        SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES
                    ) ?: ArrayList()
                    entryList.add(
                        KeywordEntry(
                            entry.type, entry.name, entry.groupId,
                            entry.albumType, false
                        )
                    )
                    extra.putParcelableArrayList(SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES, entryList)
                    cursor.extras = extra
                }
        }
        for (entry: SearchResultEntry in result.fileNameKeywordResult) {
            addEntryToCursor(cursor, entry)
        }
        for (entry: SearchResultEntry in result.multiModalSearchResult) {
            addEntryToCursor(cursor, entry)
        }
    }

    /**
     * 将单个结果条目添加到cursor中，封面无效时跳过
     */
    fun addEntryToCursor(cursor: MatrixCursor, entry: SearchResultEntry) {
        // Returning before both the row and the keyword entry keeps the extras list aligned with
        // the rows. In this row, the count column gets localCount and the final gallery-count
        // column gets count.
        if (entry.coverId == -1) {
            return
        }
        cursor.addRow(
            arrayOf(
                entry.groupId, entry.coverId, entry.name,
                entry.localCount, entry.idStr, entry.type,
                entry.albumType, entry.coverDateTaken,
                entry.coverMediaType, 0, 0, entry.coverGalleryId, entry.galleryIdStr,
                entry.count
            )
        )
        // Only the KeywordEntry is recorded for a plain entry. No source-entry list is stored,
        // unlike intersection rows.
        val extra = Bundle(cursor.extras)
        val entryList = cursor.extras.getParcelableArrayList<KeywordEntry>(
            SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES
        ) ?: ArrayList()
        entryList.add(
            KeywordEntry(
                entry.type, entry.name, entry.groupId,
                entry.albumType, false
            )
        )
        extra.putParcelableArrayList(SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES, entryList)
        cursor.extras = extra
    }

    /**
     * 获取关键词搜索结果的交集结果，并构建cursor
     * 交集结果算法规范：
     * 1、交集中 两两结果都不是孩子标签、指引标签、回收站相册及回忆相册；
     * 2、交集结果 分别取两个结果  人脸或标签分组信息匹配，子交集结果不为空则 把交集结果附加到 cursor 中；
     * 3、若交集结果分别代表地点、人物 则命中关键词数量不超过3；
     *
     */
    fun buildCursorForQueryResult(): MatrixCursor {
        // The start time is used only for the cost log at the end.
        var startTime = System.currentTimeMillis()
        val cursor = MatrixCursor(CURSOR_COLUMNS)
        var firstQueryResult: SingleQueryResult? = null
        var secondQueryResult: SingleQueryResult? = null
        // The first non-null result becomes first, and every later non-null result overwrites
        // second. With keyword results A, B and C, only A and C are combined and B is ignored.
        for (pair: Pair<String, SingleQueryResult> in multiKeywordResult) {
            val currentQueryResult: SingleQueryResult? = pair.second
            if (currentQueryResult == null) {
                continue
            }
            if (firstQueryResult == null) {
                firstQueryResult = currentQueryResult
            } else {
                secondQueryResult = currentQueryResult
            }
        }
        // With no keyword results, only OCR rows can be added below.
        if (firstQueryResult == null) {
            GLog.d(
                TAG, "[buildQueryResultForCursor] firstQueryResult is null"
            )
        } else if (secondQueryResult == null) {
            // A single keyword result is shown as-is, with none of the exclusions that apply to
            // intersections.
            addResultsToCursor(cursor, firstQueryResult)
        } else {
            // ocrResult and memoriesAlbumResult are left out of the flattened lists, so those
            // categories never take part in intersections.
            val firstResultList: MutableList<SearchResultEntry> = mutableListOf()
            firstResultList.addAll(firstQueryResult.dateResult)
            firstResultList.addAll(firstQueryResult.personResult)
            firstResultList.addAll(firstQueryResult.locationResult)
            firstResultList.addAll(firstQueryResult.labelResult)
            firstResultList.addAll(firstQueryResult.albumResult)
            firstResultList.addAll(firstQueryResult.labelGuideResult)
            firstResultList.addAll(firstQueryResult.specialKeywordResult)
            firstResultList.addAll(firstQueryResult.fileNameKeywordResult)
            firstResultList.addAll(firstQueryResult.multiModalSearchResult)
            GLog.d(TAG, "[takeIntersectionFromResult] firstResultList size:" + firstResultList.size)

            val secondResultList: MutableList<SearchResultEntry> = mutableListOf()
            secondResultList.addAll(secondQueryResult.dateResult)
            secondResultList.addAll(secondQueryResult.personResult)
            secondResultList.addAll(secondQueryResult.locationResult)
            secondResultList.addAll(secondQueryResult.labelResult)
            secondResultList.addAll(secondQueryResult.albumResult)
            secondResultList.addAll(secondQueryResult.labelGuideResult)
            secondResultList.addAll(secondQueryResult.specialKeywordResult)
            secondResultList.addAll(secondQueryResult.fileNameKeywordResult)
            secondResultList.addAll(secondQueryResult.multiModalSearchResult)
            GLog.d(TAG, "[takeIntersectionFromResult], secondResultList size:" + secondResultList.size)

            // The list is cleared on each build, so the duplicate check below only compares
            // intersections produced in this build.
            intersectionResult.clear()
            var found = false
            // Every pair of first and second entries is tested, so the cost grows with the product
            // of the two list sizes.
            for (firstResultEntry: SearchResultEntry in firstResultList) {
                for (secondResultEntry: SearchResultEntry in secondResultList) {
                    // An intersection is skipped when either side is a child label, a guide label,
                    // the recycle album or a memories album.
                    if (firstResultEntry.isChildLabelEntry() || secondResultEntry.isChildLabelEntry()
                        || firstResultEntry.isGuideLabelEntry() || secondResultEntry.isGuideLabelEntry()
                        || firstResultEntry.isRecycleAlbum || secondResultEntry.isRecycleAlbum
                        || firstResultEntry.isMemoriesAlbumEntry || secondResultEntry.isMemoriesAlbumEntry
                    ) {
                        continue
                    }
                    // Two face entries with the same group id mean both keywords matched the same
                    // person. That yields one person row and skips the media intersection. Face
                    // entries with different group ids fall through to the intersection below.
                    if (firstResultEntry.isFaceEntry() && secondResultEntry.isFaceEntry()) {
                        if (firstResultEntry.groupId == secondResultEntry.groupId) {
                            val coverCount = GroupHelper.getCoverCountByGroupId(firstResultEntry.groupId.toLong())
                            val first = coverCount.first
                            val second = coverCount.second
                            if (first == -1) {
                                continue
                            }

                            // The looked-up cover id fills both the cover-id and cover-person-id
                            // columns, and the looked-up count fills both count columns.
                            cursor.addRow(
                                arrayOf(
                                    firstResultEntry.groupId, first, firstResultEntry.name,
                                    second, firstResultEntry.idStr, firstResultEntry.type,
                                    firstResultEntry.albumType, firstResultEntry.coverDateTaken,
                                    firstResultEntry.coverMediaType, first, 0, 0, firstResultEntry.galleryIdStr,
                                    second
                                )
                            )

                            val bundle = Bundle(cursor.extras)
                            val keywordEntryList = cursor.extras.getParcelableArrayList<KeywordEntry>(
                                SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES
                            ) ?: ArrayList()
                            // The last argument is true here, as for every combined row, while
                            // single-result rows pass false.
                            keywordEntryList.add(
                                KeywordEntry(
                                    firstResultEntry.type, firstResultEntry.name,
                                    firstResultEntry.groupId, firstResultEntry.albumType, true
                                )
                            )
                            bundle.putParcelableArrayList(
                                SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES,
                                keywordEntryList
                            )
                            cursor.extras = bundle
                            continue
                        }
                    }

                    // Without media-id lists on both sides there is nothing to intersect.
                    if (firstResultEntry.mediaIdEntryList == null || secondResultEntry.mediaIdEntryList == null) {
                        GLog.d(TAG, "[takeIntersectionFromEntry] firstResultEntryList or secondResultEntryList is null")
                        GLog.d(TAG, "[takeIntersectionFromEntry] isNeedTaskIntersection false")
                        continue
                    }

                    // The combined name is needed here only for the word count in the next check.
                    val combineName = combineEntryNames(firstResultEntry, secondResultEntry)
                    // A location–person pair is dropped when the combined name splits on
                    // whitespace into more than three words. For example, "New York" plus "Ann"
                    // gives 3 words and is kept, while "San Jose Bay" plus "Ann" gives 4 and is
                    // dropped.
                    if (((firstResultEntry.isLocationEntry() && secondResultEntry.isFaceEntry())
                                || (firstResultEntry.isFaceEntry() && secondResultEntry.isLocationEntry()))
                        && combineName.split(Regex("\\s+"), 0).toTypedArray().size > 3
                    ) {
                        GLog.d(TAG, "[takeIntersectionFromEntry] isNeedTaskIntersection false")
                        continue
                    }

                    // toMutableList makes new lists, so retainAll below leaves the entries' own
                    // lists unchanged.
                    val firstResultEntryList = firstResultEntry.mediaIdEntryList?.toMutableList() ?: mutableListOf()
                    val secondResultEntryList = secondResultEntry.mediaIdEntryList?.toMutableList() ?: mutableListOf()
                    var stTime = System.currentTimeMillis()
                    // Keeps only the elements of the second list that are equal to some element of
                    // the first, so the result holds the order and duplicates of the second list.
                    secondResultEntryList.retainAll(firstResultEntryList)
                    GLog.d(TAG, "[takeIntersectionFromEntry] retainAll cost time:" + GLog.getTime(stTime))
                    if (secondResultEntryList.isNotEmpty()) {
                        GLog.d(
                            TAG,
                            "[takeIntersectionFromEntry] find one combination : " + "firstResultEntry.name " + " = " + firstResultEntry.name + ";" +
                                    "secondResultEntry.name = " + secondResultEntry.name + ";" +
                                    "firstResultEntryList.size = " + firstResultEntryList.size + ";" +
                                    "secondResultEntryList.size = " + secondResultEntryList.size
                        )

                        // The shared ids are sorted into their natural order before they become id
                        // strings, counts and the entry's media list.
                        secondResultEntryList.sort()
                        var type = TYPE_ALL
                        if (firstResultEntry.isFaceEntry() && secondResultEntry.isFaceEntry()) {
                            if (firstResultEntry.groupId == secondResultEntry.groupId) {
                                type = TYPE_PERSON
                            }
                        }
                        // The keyword entry describes only the first source entry. Both source
                        // entries are stored separately through addRowToCursorFromQueryEntry.
                        val keywordEntry = KeywordEntry(
                            firstResultEntry.type, firstResultEntry.name,
                            firstResultEntry.groupId, firstResultEntry.albumType, true
                        )
                        val combineName = combineEntryNames(firstResultEntry, secondResultEntry)
                        // The combined entry takes its name from both sources and its ids, gallery
                        // ids, count and local count from the intersection alone.
                        val pair: SearchResultEntry = SearchResultEntry.Builder()
                            .setName(combineName)
                            .setIdStr(SearchUtils.mediaIdListToStr(secondResultEntryList))
                            .setGalleryIdStr(SearchUtils.galleryIdListToStr(secondResultEntryList))
                            .setMediaIdEntryList(secondResultEntryList)
                            .setCount(secondResultEntryList.size)
                            .setLocalCount(SearchUtils.getLocalCountFromEntryList(secondResultEntryList))
                            .setType(type)
                            .build()

                        // 过滤掉已经存在的数据项
                        found = intersectionResult.any { it.mediaIdEntryList?.size == pair.mediaIdEntryList?.size && pair.mediaIdEntryList?.let { list -> it.mediaIdEntryList?.containsAll(list) } == true }
                        // An intersection counts as already present when an earlier one has the
                        // same size and contains all its ids. If A∩C and B∩D both give {5, 9},
                        // only the A∩C row is added.
                        if (!found) {
                            intersectionResult.add(pair)
                            // 记录组成该交集的两个原始结果条目
                            val resultEntryList: ArrayList<SearchResultEntry> = ArrayList()
                            resultEntryList.add(firstResultEntry)
                            resultEntryList.add(secondResultEntry)
                            // The two source entries go into the row's extras, so the row can be
                            // traced back to the results that formed it.
                            cursor.addRowToCursorFromQueryEntry(pair, keywordEntry, resultEntryList)
                        }
                    }
                }
            }
        }
        // OCR rows are appended after all keyword rows, whether or not any keyword result existed.
        if (!isOcrResultEmpty()) {
            ocrQueryResult?.let { addResultsToCursor(cursor, it) }
        }
        GLog.d(TAG, "[buildQueryResultForCursor] costTime:" + GLog.getTime(startTime))
        return cursor
    }

    /**
     * 将交集结果条目添加到cursor中，并在extras中记录关键词条目及原始结果条目
     */
    private fun MatrixCursor.addRowToCursorFromQueryEntry(
        queryEntry: SearchResultEntry,
        keywordEntry: KeywordEntry,
        resultEntries: ArrayList<SearchResultEntry>
    ) {
        // As with plain entries, no cover means neither a row nor a keyword entry, which keeps the
        // extras list aligned with the rows.
        if (queryEntry.coverId == -1) {
            return
        }
        addRow(
            arrayOf(
                queryEntry.groupId, queryEntry.coverId, queryEntry.name,
                queryEntry.localCount, queryEntry.idStr,
                queryEntry.type, queryEntry.albumType,
                queryEntry.coverDateTaken,
                queryEntry.coverMediaType, 0, 0,
                queryEntry.coverGalleryId, queryEntry.galleryIdStr,
                queryEntry.count
            )
        )
        // Besides appending the keyword entry, this stores the source entries under
        // SEARCH_RESULT_LIST followed by the combined entry's hashCode. A reader must rebuild the
        // key from the same entry, and two entries with equal hash codes would share one key, with
        // the later list replacing the earlier.
        val bundle = Bundle(extras)
        val keywordEntryList = extras.getParcelableArrayList<KeywordEntry>(
            SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES
        ) ?: ArrayList()
        keywordEntryList.add(keywordEntry)
        bundle.putParcelableArrayList(SearchSuggestionProviderUtil.SEARCH_RESULT_KEYWORD_ENTRIES, keywordEntryList)
        if (resultEntries.isNotEmpty()) {
            val resultListKey = SearchSuggestionProviderUtil.SEARCH_RESULT_LIST + queryEntry.hashCode()
            GLog.d(
                TAG,
                "[addRowToCursorFromQueryEntry] name = " + queryEntry.name +
                        ", hashCode = " + queryEntry.hashCode() +
                        ", resultEntries = " + resultEntries +
                        ", count = " + queryEntry.count +
                        ", localCount = " + queryEntry.localCount +
                        ", idStr = " + queryEntry.idStr
            )
            bundle.putParcelableArrayList(resultListKey, resultEntries)
        }
        extras = bundle
    }

    /**
     * A null name on one side yields the other name alone, and both null yields an empty string.
     * For example, "Ann" and "Beach" yield "Ann Beach".
     */
    fun combineEntryNames(firstResultEntry: SearchResultEntry, secondResultEntry: SearchResultEntry): String {
        val sb: StringBuffer = StringBuffer()
        if (firstResultEntry.name != null || secondResultEntry.name != null) {
            if (firstResultEntry.name == null) {
                sb.append(secondResultEntry.name)
            } else if (secondResultEntry.name == null) {
                sb.append(firstResultEntry.name)
            } else {
                sb.append(firstResultEntry.name + " " + secondResultEntry.name)
            }
        }
        return sb.toString()
    }

    /**
     * 清除本次的MultiQueryResult
     *
     */
    fun clear() {
        // Only the keyword results are cleared. ocrQueryResult stays until addOcrQueryResult
        // replaces it, and intersectionResult is only reset by the next build.
        multiKeywordResult.clear()
    }

    /**
     * True when there is no OCR result or when its isEmpty returns true.
     */
    fun isOcrResultEmpty(): Boolean = ocrQueryResult?.isEmpty() != false

    /**
     * Empty only when there are no keyword results and no non-empty OCR result.
     */
    fun isEmpty(): Boolean = multiKeywordResult.isEmpty() && isOcrResultEmpty()

    /**
     * Summarises sizes and emptiness for logging. It does not print the entries.
     */
    override fun toString() = buildString {
        append("MultiQueryResult(intersectionResult.size=")
        append(intersectionResult.size)
        append(", multiKeywordResult.size=")
        append(multiKeywordResult.size)
        append(", ocrQueryResult.isEmpty=")
        append(ocrQueryResult?.isEmpty())
        append(", isOcrEmpty=")
        append(isOcrResultEmpty())
        append(", MultiQueryResult.isEmpty=")
        append(isEmpty())
        append(')')
    }

    companion object {
        private const val TAG = "Search.MultiQueryResult"

        /**
         * 交集结果条目的默认类型
         */
        private const val TYPE_ALL = 256

        /**
         * 两个同一分组的人脸条目交集时的类型
         */
        private const val TYPE_PERSON = 2

        /**
         * There are fourteen columns, and every addRow in this class passes fourteen values in
         * exactly this order. Changing a column means updating each row array above.
         */
        private val CURSOR_COLUMNS = arrayOf(
            SearchSuggestionProviderUtil.SEARCH_RESULT_ID,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_ID,
            SearchSuggestionProviderUtil.SEARCH_RESULT_NAME,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COUNT,
            SearchSuggestionProviderUtil.SEARCH_RESULT_ID_LIST,
            SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE,
            SearchSuggestionProviderUtil.SEARCH_RESULT_ALBUM_TYPE,
            SearchSuggestionProviderUtil.SEARCH_RESULT_DATE_TAKEN,
            SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_PERSON_ID,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_MEMORIES_ID,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID,
            SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_ID_LIST,
            SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_COUNT,
        )
    }

}
