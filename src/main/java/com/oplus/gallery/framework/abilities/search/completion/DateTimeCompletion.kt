/*
 * Turns a search query into shoot-date completions and wraps each one as a completion entry.
 * complete asks the base class for a classifier built from the query, takes its date-time
 * completions and converts each to a ShootDateTime. queryComplete then gives each result a type
 * from getDateTimeType and an extra string chosen by that type. An empty query builds no
 * classifier and yields an empty list.
 */
package com.oplus.gallery.framework.abilities.search.completion

import android.content.Context
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime

class DateTimeCompletion(
    context: Context,
    keywordCacheManager: KeywordCacheManager
) : BaseCompletionAbility(context, keywordCacheManager) {

    fun complete(query: String): MutableList<ShootDateTime> {
        GTrace.traceBegin("DateTime.complete")
        val completeStartTime = System.currentTimeMillis()
        val shootDateTimeList = ArrayList<ShootDateTime>()
        if (query.isNotEmpty()) {
            val classifier = buildClassifier(query)
            classifier.completeDateTime(query).forEach {
                // Completions the classifier cannot turn into a ShootDateTime are dropped.
                classifier.getShootDateTime(it)?.let { time -> shootDateTimeList.add(time) }
            }
        }
        GLog.d(TAG, "[complete] costTime:" + GLog.getTime(completeStartTime))
        GTrace.traceEnd()
        return shootDateTimeList
    }

    override fun queryComplete(query: String): List<QueryCompletionEntry> {
        val completeDateTimes = complete(query)
        GLog.d(TAG, "[queryComplete] query:$query, completeDateTimes:${completeDateTimes.map { it.shootKeyword }}")

        return completeDateTimes.map {
            val name = it.shootKeyword
            val type = it.getDateTimeType()
            // The type is computed again here and always equals type. For example, a condition of
            // " '2021-05' " becomes "202105".
            val extra = when (it.getDateTimeType()) {
                // year, month or day: the condition without quotes and dashes
                1,
                2,
                3 -> {
                    it.conditions?.trim()?.replace("'", "")?.replace("-", "")
                }

                // no condition: the date range as "start,end"
                4 -> {
                    // A missing range gives a null extra.
                    it.dateRange?.let { range -> "${range.start},${range.end}" }
                }

                else -> it.shootKeyword
            }
            QueryCompletionEntry(name, type, extra, query)
        }
    }

    /**
     * 1: year, 2: month, 3: day, 4: no date condition, 15: other formats.
     */
    fun ShootDateTime.getDateTimeType(): Int {
        return when {
            // Type 4 wins whenever there is no range or no range condition, whatever the format
            // is.
            dateRange == null || dateRange!!.condition == null -> {
                4
            }

            else -> {
                // The finest unit in the format decides the type, so "%Y-%m" gives 2 and
                // "%Y-%m-%d" gives 3. Unknown formats give 15, which queryComplete sends to its
                // else branch.
                when (format) {
                    "%Y" -> 1
                    "%m",
                    "-%m" -> 2
                    "%d" -> 3
                    "%Y-%m" -> 2
                    "%m-%d" -> 3
                    "%Y-%m-%d" -> 3
                    else -> 15
                }
            }
        }
    }

    override fun getCompletionType(): Int {
        // A fixed code that differs from festival (2) and label (4).
        return 1
    }

    companion object {
        private const val TAG = "Search.DateTimeCompletion"
    }
}
