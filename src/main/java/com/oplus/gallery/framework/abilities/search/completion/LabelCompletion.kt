/*
 * Completes a query to label ids and names, either through the label graph or locally from the
 * keyword cache. The local path merges full matches from LabelSearchEngine over the media-to-label
 * map with name matches found by the classifier. Each result is also copied into the shared
 * companion map labelIdToName. getLabelId reads that map and empties it, so a lookup only works
 * after complete and only once. queryComplete turns each id and name into an entry of type 4096,
 * with the id as text.
 */
package com.oplus.gallery.framework.abilities.search.completion

import android.content.Context
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.SearchConst
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.cvgraph.LabelGraphSearchAbility
import java.util.Locale

class LabelCompletion(
    private val context: Context,
    keywordCacheManager: KeywordCacheManager
) : BaseCompletionAbility(context, keywordCacheManager) {

    fun complete(query: String): MutableMap<Int, String> {
        GTrace.traceBegin("Label.complete")
        val completeStartTime = System.currentTimeMillis()
        // Clearing first drops ids left over from an earlier query.
        labelIdToName.clear()
        val result =
            if (LabelGraphSearchAbility.checkAvailabilityForLabelGraph(context) ||
                (GProperty.DEBUG_SEARCH && SearchConst.LABEL_GRAPH)
            ) {
                LabelGraphSearchAbility.queryCompletionForKit(query)
            } else {
                val classifier = buildClassifier(query)
                // fullMatch
                val completedStringArray = mutableMapOf<Int, String>()
                val labelResults = mutableMapOf<Int, String>()
                val mediaMap = keywordCache.mediaIdToLabelIdsMap
                mediaMap?.let {
                    // Each full-match key is a label name, and its values are label ids held as
                    // strings.
                    LabelSearchEngine.getInstance().process(query, it)?.fullMatchMaps?.forEach { item ->
                        item.value.forEach { labelId ->
                            try {
                                // An id that is not numeric throws, is logged, and only that id is
                                // skipped.
                                labelResults[labelId.toInt()] = item.key
                            } catch (throwable: Throwable) {
                                GLog.e(TAG, "[getMatchLabelIdToLabelNameMap] labelId.toInt() error: ", throwable)
                            }
                        }
                    }
                }
                completedStringArray.putAll(labelResults)
                // autoComplete
                val cGResults: MutableMap<Int, String> = mutableMapOf()
                keywordCache.labelIdToNameMap?.forEach { item ->
                    item.value?.let { value ->
                        if (value.isNotEmpty()) {
                            for (name in value) {
                                // The label name is lowercased, but the query is not. Names with
                                // the same length as the query, such as "Cat" for "cat", are
                                // skipped here.
                                if (classifier.contains(name.lowercase(Locale.getDefault()), query) && name.length != query.length) {
                                    cGResults[item.key] = name
                                    // Only the first matching name is kept for each label.
                                    break
                                }
                            }
                        }
                    }
                }
                // Added after the full matches, so an id found by both steps ends up with the name
                // from this step.
                completedStringArray.putAll(cGResults)
                completedStringArray
            }

        labelIdToName.putAll(result)
        GLog.d(TAG, "[complete] costTime:" + GLog.getTime(completeStartTime))
        GTrace.traceEnd()
        // A copy is returned, so changes made by callers do not reach labelIdToName.
        return result.toMutableMap()
    }

    companion object {
        private const val TAG = "Search.LabelCompletion"

        /**
         * This map is shared by every instance, and each complete call overwrites it.
         */
        val labelIdToName = mutableMapOf<Int, String>()

        /**
         * 根据labelName获取labelId.
         */
        fun getLabelId(labelName: String): Int {
            // The first id whose name is equal wins. The map is cleared whether or not a match is
            // found, so a repeat call returns -1 until the next complete.
            labelIdToName.forEach {
                if (labelName == it.value) {
                    labelIdToName.clear()
                    return it.key
                }
            }
            labelIdToName.clear()
            return -1
        }
    }

    override fun queryComplete(query: String): List<QueryCompletionEntry> {
        val completeLabels = complete(query)
        GLog.d(TAG, "[queryComplete] query:$query, completeLabels:$completeLabels")

        return completeLabels.toList()
            .map { QueryCompletionEntry(it.second, 4096, it.first.toString(), query) }
    }

    override fun getCompletionType(): Int = 4
}
