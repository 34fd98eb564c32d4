/*
 * Builds one result line and appends it to a caller's StringBuilder. The line holds the query
 * type, a fixed 0, the time cost, and the display names of the local_media rows whose _id is in
 * the input list. When appendScore is set, each name is followed by its score in brackets. Scores
 * come from pairing the input ids with the matched records by position.
 */
package com.oplus.andes.photos.kit.monitor

import android.content.Context
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility
import java.io.File

class SearchResultBuilder(
    internal val context: Context,
    internal val searchHelper: ISearchHelper,
    private val sqliteAbility: ISqliteAbility,
    internal val uiLog: ILog,
    internal val queryFile: File,
    internal val monitorEnabled: Boolean,
    private val appendScore: Boolean,
    internal val threshold: Float,
) {


    /**
     * Example with appendScore set: type "text", ids ["5","7"], records ["0.8","0.4"] and cost 12
     * give "text:0:12:a.jpg(0.8),b.jpg(0.4)\n". The names follow the cursor's row order, not the
     * input order. An empty id list gives "text:0:12:\n".
     */
    fun appendSearchResult(
        queryType: String,
        inputQueryList: List<String>,
        matchedRecordsList: List<String>,
        timeCost: Long,
        stringBuilder: StringBuilder,
    ) {
        val queryResultStr = StringBuilder()
            .append(queryType).append(":")
            .append(0).append(":")
            .append(timeCost).append(':')
            .append(
                inputQueryList.run {
                    // Duplicates are dropped for the query; scores are paired with the original
                    // list below.
                    distinct()
                }.run {
                    // 拿到input的去重后的list，建立 key: id -> value: score 的字典表
                    if(isEmpty()) {
                        ""
                    }
                    else {
                        val assetsNameMatchScore = mutableMapOf<String, String>()
                        // Scores are paired only when both lists are the same length. Otherwise
                        // the map stays empty and every score prints as "0.0".
                        if(inputQueryList.size == matchedRecordsList.size)
                            for(i in inputQueryList.indices) {
                                // If an id appears twice, the score from its last position wins.
                                assetsNameMatchScore[inputQueryList[i]] = matchedRecordsList[i]
                            }

                        // The distinct ids are joined with commas, with no quoting, into the IN
                        // list. The isEmpty check above ensures reduce has at least one element.
                        val selection = StringBuilder()
                            .append(" SELECT media_id,title,_display_name,_id")
                            .append(" FROM local_media ")
                            .append("WHERE _id").append(" IN (")
                            .append(reduce { acc, str -> "$acc,$str" })
                            .append(")")
                        // This local builder shadows the parameter. The parameter receives the
                        // finished line only at the end.
                        val stringBuilder = StringBuilder()
                        // use closes the cursor even if reading throws.
                        sqliteAbility.queryBySqlString(selection.toString()).use {
                            it.run {
                                val idIndex = getColumnIndex("_id")
                                val displayNameIndex = getColumnIndex("_display_name")
                                while (this.moveToNext()) {
                                    // The id is read as an int and turned back into text, so an
                                    // input id such as "007" never matches and scores "0.0".
                                    val resId = getInt(idIndex).toString()
                                    val recognitionGroupId = getString(displayNameIndex)
                                    val score = assetsNameMatchScore[resId] ?: "0.0"
                                    stringBuilder.append(recognitionGroupId)
                                    if(appendScore)
                                        stringBuilder.append("(" + score + ")")
                                    stringBuilder.append(",")
                                }
                                // Drops the trailing comma; if there are no rows, the text stays
                                // empty.
                                if(stringBuilder.isNotEmpty())
                                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                            }
                        }
                        stringBuilder.toString()
                    }

                }
            ).append('\n').toString()
        stringBuilder.append(queryResultStr)
    }
}
