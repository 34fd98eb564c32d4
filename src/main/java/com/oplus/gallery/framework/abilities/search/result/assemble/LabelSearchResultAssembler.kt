/*
 * Resolves a keyword to photo labels and appends the matching media to a SingleQueryResult,
 * working in stages that can each end the call early. If the label graph is available and
 * searchType is not 8, a single graph search answers the query. Otherwise the label dictionary
 * must be loaded, and the KeywordCache maps are filled on demand. A searchType of 8 looks up one
 * label and returns. Any other type collects full matches from LabelSearchEngine, then their child
 * labels, then labels whose names contain the keyword, with removeIds keeping stage three's ids
 * out of stage four.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import android.text.TextUtils

import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.foundation.util.text.SpecialSplitter
import com.oplus.gallery.framework.abilities.search.cache.KeywordCache
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.cvgraph.LabelGraphSearchAbility
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.utils.SearchClassifier
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.Locale

class LabelSearchResultAssembler(
    private val keywordCacheManager: KeywordCacheManager
) : SearchResultAssembler {
    override fun getResultType(): Int = 8

    override fun assemble(singleQueryResult: SingleQueryResult, searchEntry: SearchEntry): SingleQueryResult {
        val singleKeyword = singleQueryResult.keyword ?: return singleQueryResult
        val searchType = searchEntry.searchType
        var searchLabelId = searchEntry.searchLabelId
        GLog.d(TAG, "[assemble] singleKeyword:$singleKeyword, searchType:$searchType, searchLabelId:$searchLabelId")
        var startTime = System.currentTimeMillis()
        val useTagGraph = LabelGraphSearchAbility.checkAvailabilityForLabelGraph(ContextGetter.context)
        // This exit skips the dictionary check and cache loading entirely, and every graph match
        // is appended under its own label name.
        if (useTagGraph && 8 != searchType) {
            // (1) 可以提前结束的流程
            startTime = System.currentTimeMillis()
            SearchTrackHelper.clear()
            val result = LabelGraphSearchAbility.accurateSearch(ContextGetter.context, singleKeyword, true)
            for ((labelName, medIds) in result) {
                singleQueryResult.appendQueryResult(medIds, labelName, 8)
            }
            GLog.d(TAG, "[assemble] accurateSearchByTagGraph costTime:${GLog.getTime(startTime)}")
            GLog.d(TAG, "[assemble] costTime:${GLog.getTime(startTime)}")
            return singleQueryResult
        }

        // Every later stage reads label names and ids, so an unloaded dictionary ends the call
        // with the result unchanged.
        if (!LabelDictionary.isDictionaryLoaded()) {
            GLog.d(TAG, "[assemble], label dictionary not loaded")
            return singleQueryResult
        }

        val keywordCache: KeywordCache = keywordCacheManager.keywordCache
        // Each cache map is filled only when it is null, so a map already present is reused as is.
        if (keywordCache.labelIdToNameMap == null) {
            keywordCacheManager.updateLabelIdToNameCache()
        }
        if (keywordCache.mediaIdToLabelIdsMap == null) {
            keywordCacheManager.updateMediaIdToLabelIdsCache()
        }
        // (2) 返回单标签查询结果
        if (8 == searchType) {
            // Graph availability is checked again because this stage is also reached when the
            // graph is unavailable, and the English filter applies only when both conditions hold.
            if (LocaleUtils.isEnglish(ContextGetter.context)
                && LabelGraphSearchAbility.checkAvailabilityForLabelGraph(ContextGetter.context)
            ) {
                // 英文环境下，根据标签名过滤查询结果
                val labelMedIdsMap = LabelGraphSearchAbility.accurateSearch(ContextGetter.context, singleKeyword, true)
                for ((labelName, medIds) in labelMedIdsMap) {
                    // 只返回与关键字同名的标签
                    if (labelName.equals(singleKeyword, true)) {
                        singleQueryResult.appendQueryResult(medIds, labelName, 8)
                    }
                }
            } else {
                // 查询指定的标签
                if (searchLabelId == -1) {
                    searchLabelId =
                        if (LabelGraphSearchAbility.checkAvailabilityForLabelGraph(ContextGetter.context)) {
                            val labelBean =
                                LabelGraphSearchAbility.queryLabelBeanByLabelName(singleKeyword)
                            if (labelBean != -1) {
                                labelBean
                            } else {
                                LabelGraphSearchAbility.queryLabelId(singleKeyword)
                            }
                        } else {
                            LabelSearchEngine.getInstance().getLabelIdByName(singleKeyword).let {
                                if (it != -1) {
                                    it
                                } else {
                                    LabelSearchEngine.getInstance().getLabelSynonymId(
                                        singleKeyword
                                    )
                                }
                            }
                        }
                }
                // A -1 left after both lookups means no label matched, and the result is returned
                // without additions.
                if (searchLabelId == -1) {
                    GLog.d(TAG, "[assemble] getLabelIdByName return -1")
                } else {
                    GLog.d(TAG, "[assemble] labelId:$searchLabelId")
                    val queryResult =
                        SearchDBHelper.queryFilterMediaIdEntryByLabel(ContextGetter.context, searchLabelId)
                    if (!queryResult.isNullOrEmpty()) {
                        singleQueryResult.appendQueryResult(queryResult, singleKeyword, 8)
                    }
                }
            }
            GLog.d(TAG, "[assemble] costTime:${GLog.getTime(startTime)}")
            return singleQueryResult
        }

        // Collects ids already appended in stage three so that stage four skips them;
        // LinkedHashSet keeps insertion order and ignores repeats.
        val removeIds: MutableSet<Int> = LinkedHashSet()
        // (3) 获取LabelSearchEngine的命中结果
        var classifyResult = false
        // parentId is set only when an entry has exactly one id string holding exactly one id that
        // has media, and that id is then added to removeIds.
        var parentId = -1
        if (keywordCache.mediaIdToLabelIdsMap != null) {
            // 标签词条搜索完整匹配
            val labelSearchResults = LabelSearchEngine.getInstance().process(singleKeyword, keywordCache.mediaIdToLabelIdsMap)
            labelSearchResults?.fullMatchMaps?.let { fullMatchMaps ->
                val context = ContextGetter.context
                val entries: Iterator<MutableMap.MutableEntry<String, List<String>>> = fullMatchMaps.entries.iterator()
                // Media of all child labels are queried once up front and later appended after
                // each full match's own media.
                val mediaEntries: MutableCollection<MediaIdEntry?>? =
                    labelSearchResults.childIds?.let { childIds ->
                        SearchDBHelper.queryFilterMediaIdEntryByLabels(
                            context, childIds.toTypedArray()
                        )
                    }
                while (entries.hasNext()) {
                    val entry = entries.next()
                    val searchKey: String = entry.key
                    val values = entry.value
                    val set = HashSet<MediaIdEntry?>()
                    // Each value is a comma-separated list of label ids. For example "3,7" becomes
                    // [3, 7], and the media of both labels are queried together and merged into
                    // set.
                    for (s in values) {
                        SpecialSplitter.fastSplitInt(s, ',')?.let { ids ->
                            val queryResult =
                                SearchDBHelper.queryFilterMediaIdEntryByLabels(
                                    context, ids.toTypedArray()
                                )
                            if (!queryResult.isNullOrEmpty()) {
                                if (values.size == 1 && ids.size == 1) {
                                    parentId = ids[0]
                                }
                                set.addAll(queryResult)
                            }
                        }
                    }
                    if (!set.isEmpty()) {
                        classifyResult = true
                        val mediaEntryList = ArrayList<MediaIdEntry?>()
                        mediaEntryList.addAll(set)
                        if (parentId != -1) {
                            removeIds.add(parentId)
                        }
                        // Child media not already in the list are appended after it. With set {A,
                        // B} and child media [B, C], the list becomes A and B in set order, then
                        // C, so the full match's own media come first.
                        if (!mediaEntries.isNullOrEmpty()) {
                            val mutableResults: MutableList<MediaIdEntry?> =
                                ArrayList<MediaIdEntry?>(mediaEntries)
                            mutableResults.removeAll(mediaEntryList)
                            mediaEntryList.addAll(mutableResults)
                        }
                        singleQueryResult.appendQueryResult(mediaEntryList.filterNotNull(), searchKey, 8)
                    }
                }
                // Child labels are offered only when at least one full match produced media. Each
                // child with media and a non-empty name is appended separately under type 64 and
                // added to removeIds.
                if (classifyResult && labelSearchResults.childIds != null) {
                    // 提供父类下可查询的子类标签
                    for (id in labelSearchResults.childIds!!) {
                        val queryResult = SearchDBHelper.queryFilterMediaIdEntryByLabel(context, id)
                        if (!queryResult.isNullOrEmpty()) {
                            val name = LabelDictionary.getLabelName(id)
                            if (!TextUtils.isEmpty(name)) {
                                removeIds.add(id)
                                singleQueryResult.appendQueryResult(queryResult, name, 64)
                            }
                        }
                    }
                }
            }
        }

        // (4) 查找与关键字存在包含关系的标签
        if (keywordCache.labelIdToNameMap != null) {
            // Stage four scans every cached label, skipping ids in removeIds and labels with no
            // names.
            val classifier = SearchClassifier(ContextGetter.context)
            val levelOneIdNameMap = HashMap<Int, String?>()
            keywordCache.labelIdToNameMap?.run {
                for ((key, value) in this) {
                    if (removeIds.contains(key) || value.isNullOrEmpty()) {
                        continue
                    }
                    for (name in value) {
                        // Only the first qualifying name per label is kept, lowercased with the
                        // default locale before the classifier check. A name with the same length
                        // as the keyword is skipped, so keyword "cat" can pick "cats" but never a
                        // three-letter name.
                        if (classifier.contains(name.lowercase(Locale.getDefault()), singleKeyword)
                            && name.length != singleKeyword.length
                        ) {
                            levelOneIdNameMap[key] = name
                            break
                        }
                    }
                }
            }
            for ((key, name) in levelOneIdNameMap) {
                val queryResult: MutableList<MediaIdEntry>? =
                    SearchDBHelper.queryFilterMediaIdEntryByLabel(
                        ContextGetter.context, key
                    )
                // Labels with no media in the database are dropped; the rest are appended under
                // the matched label name, not the keyword, with type 8.
                if (queryResult.isNullOrEmpty()) {
                    continue
                }
                singleQueryResult.appendQueryResult(queryResult, name, 8)
            }
        }
        // startTime was set at the start of the call, so this figure covers every stage that ran.
        GLog.d(TAG, "[assemble] costTime:${GLog.getTime(startTime)}")
        return singleQueryResult
    }

    companion object {
        private const val TAG: String = "Search.LabelSearchResultAssembler"
    }
}
