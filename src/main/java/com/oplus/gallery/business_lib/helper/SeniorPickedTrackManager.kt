/*
 * Runs counting queries over the picked-media tables and flattens each result into a map or a
 * delimited "key-count" string for tracking. Every query goes through RawQueryReq with dao type 0
 * and table type 20 and reads its cursor row by row. The scoreRanges list is filled once when the
 * object is first used. It drives both the SQL CASE buckets in getQualityScoreGroup and the
 * in-memory bucketing in appendLabelScoreGroups, so both outputs label buckets by the same start
 * values. Some methods log and swallow exceptions and return what they gathered; getLabelTrack,
 * getScoreTrack and getQualityScoreGroupByLabel have no catch.
 */
package com.oplus.gallery.business_lib.helper

import android.database.Cursor
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.RecordMapConverter
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.business_lib.seniorpicked.PickedDayDBFilterCondition
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaCondition
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toStringBySplit

object SeniorPickedTrackManager {
    // Score ranges: whole steps up to 3, then steps of 0.1 up to 5
    private val scoreRanges = ArrayList<Pair<Float, Float>>()

    init {
        scoreRanges.add(Pair(0.0f, 1.0f))
        scoreRanges.add(Pair(1.0f, 2.0f))
        scoreRanges.add(Pair(2.0f, 3.0f))
        var current = 3.0f
        // Each step's end is computed exactly like the next start, so consecutive ranges leave no
        // gap between them.
        while (current < 5.0f) {
            scoreRanges.add(Pair(current, current + 0.1f))
            current += 0.1f
        }
    }

    /**
     * Yields one row per day with its number of picked items; the appended common SQL must supply
     * the FROM and WHERE parts, since nothing else here does.
     */
    @JvmStatic
    @VisibleForTesting
    fun getSqlOfQueryTimeNode(): StringBuilder =
        StringBuilder(" SELECT ")
            .append("day,").append("count(*) AS count")
            .append(PickedDayDBFilterCondition.getCommonSqlWhenQueryPickedDayData())
            .append(" GROUP BY day")

    @JvmStatic
    fun queryDailyCount(): String {
        // The inner query counts items per day and the outer query groups days by that count,
        // giving how many days had N items; days with 3, 3 and 5 items give "3-2,5-1,".
        val sql = StringBuilder(" SELECT ")
            .append("count,count(*)")
            .append(" FROM (")
            .append(getSqlOfQueryTimeNode())
            .append(")")
            .append(" GROUP BY count")
        val result = StringBuilder()
        try {
            RawQueryReq.Builder<Cursor>().setDaoType(0).setTableType(20)
                .setConvert(CursorConvert()).setQuerySql(sql.toString()).setSqlArgs(null)
                .build().exec()?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val dayCount = cursor.getInt(0)
                        val countOfDay = cursor.getInt(1)
                        // A trailing comma is left after the last pair; the result is empty when
                        // there are no rows, the query returns null or it throws.
                        result.append(dayCount).append("-").append(countOfDay).append(",")
                    }
                }
        } catch (e: Exception) {
            GLog.w(TAG, "queryDailyCount, Exception = $e")
        }
        return result.toString()
    }

    /**
     * Column 0 becomes the key and column 1 the value; a repeated key keeps the value from the
     * last row.
     */
    private fun fillCountMap(cursor: Cursor, countMap: MutableMap<Int, Int>) {
        while (cursor.moveToNext()) {
            countMap[cursor.getInt(0)] = cursor.getInt(1)
        }
    }

    @JvmStatic
    fun queryMediaCountWithNotScanned(): Map<Int, Int> {
        // Maps media_type to the number of media that the scan condition reports as not scanned
        // and that pass the basic filter; the map is empty on a null cursor or an exception.
        val countMap = mutableMapOf<Int, Int>()
        val sql = StringBuilder(" SELECT ")
            .append("media_type,").append("count(*)")
            .append(" FROM local_media")
            .append(" WHERE ").append(ApiDmManager.scanDM.buildSeniorVersionNotScanned())
            .append(" AND ").append(PickedDayDBFilterCondition.getBasicFilterCondition())
            .append(" GROUP BY ").append("media_type")
        try {
            val cursor = RawQueryReq.Builder<Cursor>().setDaoType(0).setTableType(20)
                .setConvert(CursorConvert()).setQuerySql(sql.toString()).setSqlArgs(null)
                .build().exec() ?: return countMap

            cursor.use {
                fillCountMap(it, countMap)
            }
        } catch (e: Exception) {
            GLog.w(TAG, "queryMediaCountWithNotScanned, Exception = $e")
        }
        return countMap
    }

    @JvmStatic
    fun queryMediaCountWithScoreLimit(): Map<Int, Int> {
        // Maps media_type to the number of senior_media rows, joined to local_media, that satisfy
        // buildSenior.
        val countMap = mutableMapOf<Int, Int>()
        val sql = StringBuilder(" SELECT ").append("media_type,").append("count(*)")
            .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
            .append(" WHERE " + SeniorMediaCondition.buildSenior())
            .append(" GROUP BY ").append("media_type")
        try {
            val cursor = RawQueryReq.Builder<Cursor>().setDaoType(0).setTableType(20)
                .setConvert(CursorConvert()).setQuerySql(sql.toString()).setSqlArgs(null)
                .build().exec() ?: return countMap

            cursor.use {
                fillCountMap(it, countMap)
            }
        } catch (e: Exception) {
            GLog.w(TAG, "queryMediaCountWithScoreLimit, Exception = $e")
        }
        return countMap
    }

    /**
     * Builds one CASE branch; for the pair (1.0, 2.0) it gives " WHEN senior_score >= 1.0 AND
     * senior_score < 2.0 THEN '1.0'".
     */
    @JvmStatic
    @VisibleForTesting
    fun groupQualityScore(start: Float, end: Float): StringBuilder =
        StringBuilder(" WHEN ")
            .append("senior_score >= $start")
            .append(" AND ")
            .append("senior_score < $end")
            .append(" THEN '${formatScore(start)}'")

    @JvmStatic
    fun getQualityScoreGroup(type: Int): String {
        // The same CASE text is both the selected column and the GROUP BY key, so rows are counted
        // per bucket; scores outside every range get NULL.
        val groupName = StringBuilder(" CASE ")
        scoreRanges.forEach {
            groupName.append(groupQualityScore(it.first, it.second))
        }
        groupName.append(" END")
        val sql = StringBuilder(" SELECT ")
            .append(groupName).append(" AS senior_score")
            .append(",count(*)")
            .append(SeniorMediaCondition.getSeniorMediaInnerJoinLocalMedia())
            .append(" where media_type=$type and senior_score>=0")
            .append(" GROUP BY ").append(groupName)
        // NULL or empty bucket labels are skipped at the isEmpty check, and the map keeps cursor
        // order when it is written out as "label-count|" entries.
        val map = mutableMapOf<String, Int>()
        try {
            RawQueryReq.Builder<Cursor>().setDaoType(0).setTableType(20)
                .setConvert(CursorConvert()).setQuerySql(sql.toString()).setSqlArgs(null)
                .build().exec()?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val score = cursor.getString(0)
                        if (!TextUtils.isEmpty(score)) {
                            val count = cursor.getInt(1)
                            map[score] = count
                        }
                    }
                }
        } catch (e: Exception) {
            GLog.w(TAG, "queryQualityScoreGroup, Exception = $e")
        }
        val ret = StringBuilder()
        map.forEach { (score, count) ->
            ret.append(score).append("-").append(count).append("|")
        }
        return ret.toString()
    }

    @JvmStatic
    fun getLabelTrack(paths: List<String>): String {
        // getWhereIn restricts the query to the given _data paths; RecordMapConverter writes into
        // map through the cast, and the map is then joined with ":" and "|" by toStringBySplit.
        val sql = " SELECT scene_id FROM scan_label WHERE " + DatabaseUtils.getWhereIn("_data", paths)
        val map = mutableMapOf<String, Float>()
        RawQueryReq.Builder<Unit>().setDaoType(0).setTableType(20)
            .setQuerySql(sql).setConvert(RecordMapConverter(map as MutableMap<String, Any>, 0))
            .build().exec()
        return map.toStringBySplit(":", "|")
    }

    @JvmStatic
    fun getScoreTrack(paths: List<String>): String {
        // Follows the same path as getLabelTrack, but reads senior_score from senior_media and
        // passes 1 to the converter instead of 0.
        val sql = " SELECT senior_score FROM senior_media WHERE " + DatabaseUtils.getWhereIn("_data", paths)
        val map = mutableMapOf<String, Float>()
        RawQueryReq.Builder<Unit>().setDaoType(0).setTableType(20)
            .setQuerySql(sql).setConvert(RecordMapConverter(map as MutableMap<String, Any>, 1))
            .build().exec()
        return map.toStringBySplit(":", "|")
    }

    /**
     * Rounds to one decimal, so 3.0f gives "3.0"; String.format uses the default locale, so the
     * decimal separator follows it.
     */
    private fun formatScore(score: Float): String = String.format("%.1f", score)

    @JvmStatic
    fun getQualityScoreGroupByLabel(type: Int): String {
        val ret = StringBuilder()
        // Joins the three tables on _data and keeps only valid, non-recycled rows with scene_id >
        // 0 and a non-negative score; ordering by scene_id puts each scene's rows together for
        // appendLabelScoreGroups.
        val sql = StringBuilder("select scene_id, senior_score from local_media")
            .append(" inner join scan_label on scan_label._data = local_media._data")
            .append(" inner join senior_media on senior_media._data = local_media._data")
            .append(" where local_media.media_type=").append(type)
            .append(" and senior_score>=0 and ")
            .append(DatabaseUtils.getDataValidWhere("local_media"))
            .append(" and is_recycled=0 and scene_id>0 order by scene_id asc")

        RawQueryReq.Builder<Cursor>().setDaoType(0).setTableType(20)
            .setConvert(CursorConvert()).setQuerySql(sql.toString()).setSqlArgs(null)
            .build().exec()?.use { cursor ->
                appendLabelScoreGroups(ret, cursor)
            }
        return ret.toString()
    }

    // Rows are ordered by scene id; scores of a scene are counted per range when the scene id changes
    private fun appendLabelScoreGroups(ret: StringBuilder, cursor: Cursor) {
        // Holds the scores of the scene currently being read and is cleared each time a scene is
        // flushed.
        val scores = ArrayList<Float>()
        val engine = LabelSearchEngine.getInstance()
        var preSceneId = 0
        while (true) {
            // After the last row curSceneId becomes 0, which no query row has, so the final scene
            // is flushed before the loop breaks.
            val hasNext = cursor.moveToNext()
            val curSceneId = if (hasNext) cursor.getInt(0) else 0
            if (curSceneId != preSceneId) {
                if (preSceneId > 0) {
                    // Only top labels with a non-empty name are written; scores of other scenes
                    // are dropped by the clear below.
                    if (engine.isTopLabel(preSceneId)) {
                        val labelName = LabelDictionary.getLabelName(preSceneId)
                        if (!labelName.isNullOrEmpty()) {
                            ret.append(labelName).append(":")
                            // Buckets appear in the order their first score arrives, not in range
                            // order; scores 3.05, 1.2, 3.02 write "Name:3.0-2|1.0-1|,".
                            val data = mutableMapOf<Pair<Float, Float>, Int>()
                            scores.forEach { score ->
                                for (range in scoreRanges) {
                                    if (score >= range.first && score < range.second) {
                                        data[range] = (data[range] ?: 0) + 1
                                    }
                                }
                            }
                            data.forEach { (range, count) ->
                                ret.append(formatScore(range.first)).append("-").append(count).append("|")
                            }
                            ret.append(",")
                        }
                    }
                    scores.clear()
                }
                preSceneId = curSceneId
            }
            if (!hasNext) break
            // The score is read only after moveToNext has confirmed there is a row.
            scores.add(cursor.getFloat(1))
        }
    }

    private const val TAG = "SeniorPickedTrackManager"
}
