/*
 * Builds SQL fragments as fresh StringBuilders for queries over the local_media and senior_media
 * tables. The fragments cover qualified column names, date ranges, bucket-id path filters, senior
 * score and similar-group conditions, size and resolution limits, and the join clauses. Callers
 * concatenate the pieces. For example, buildSenior nests buildSeniorScoreLimit,
 * buildSeniorResultSelected and buildGroupByMaxScore inside two IN subqueries. Values are written
 * into the SQL text rather than bound as arguments. No state is kept between calls.
 */
package com.oplus.gallery.business_lib.seniorpicked

import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

/**
 * 精选相关的条件
 * 本地内容筛选，当前功能支持根据path进行筛选，过滤
 *
 */
object SeniorMediaCondition {

    /**
     * The column is qualified with its table name because both joined tables have a _data column,
     * and an unqualified name would be ambiguous.
     */
    fun getLocalMediaDataColumn(): StringBuilder {
        return StringBuilder().append("local_media")
            .append(".").append("_data")
    }

    fun getSeniorMediaDataColumn(): StringBuilder {
        return StringBuilder().append("senior_media")
            .append(".").append("_data")
    }

    @JvmStatic
    fun getConditionForDateInRange(begin: Int, end: Int): StringBuilder {
        val builder = StringBuilder()
        // With begin 5 and end 9, the result is "(day >= '5') AND (day <= '9')". Bounds are
        // inclusive and written as quoted literals.
        builder.append(buildFieldCondition("day", begin.toString(), " >= "))
            .append(" AND ")
            .append(buildFieldCondition("day", end.toString(), " <= "))
        return builder
    }

    @JvmStatic
    fun getConditionForDateTakenInRange(begin: Long, end: Long): StringBuilder {
        val builder = StringBuilder()
        // Same shape as the day range, applied to the datetaken column with Long bounds.
        builder.append(buildFieldCondition("datetaken", begin.toString(), " >= "))
            .append(" AND ")
            .append(buildFieldCondition("datetaken", end.toString(), " <= "))
        return builder
    }

    fun buildPathFilter(isValid: Boolean, pathArray: Array<String>): StringBuilder {
        // The !! below throws NullPointerException if no root path list is returned.
        val paths = OplusEnvironment.getAvailableRootPaths()
        // Produces "(bucket_id IN (id,id,...))", or NOT IN when isValid is false. There is one id
        // for each root path and suffix pair, so 2 roots and 2 suffixes give 4 ids, ordered by
        // root first.
        val bucketIdStringBuilder = StringBuilder().append("(").append("bucket_id").run {
            append(if (isValid) " IN " else " NOT IN ")
            append("(")
            paths!!.forEach { path ->
                pathArray.forEach { pathValue ->
                    val result = FilePathUtils.getBucketIdWithParentPath(path + pathValue)
                    append(result)
                    append(",")
                }
            }
            // 去掉末尾多余的逗号
            delete(length - 1, length)
            append(")")
        }.append(")")
        return bucketIdStringBuilder
    }

    /**
     * Matches local rows whose _data appears in either of two subqueries. The first takes senior
     * rows scoring at least DEFAULT_MIN_QUALITY_SCORE (3.0) with a NULL senior_result. The second
     * takes senior rows with senior_result = 1. Both subqueries group by similar_group_id and
     * compare senior_score with the group's maximum.
     */
    fun buildSenior(): StringBuilder {
        return StringBuilder("(")
            .append(getLocalMediaDataColumn()).append(" IN ").append("(")
            .append(" SELECT ").append(getSeniorMediaDataColumn())
            .append(" FROM ").append("senior_media").append(" WHERE ")
            .append(buildSeniorScoreLimit(PickedParamManager.DEFAULT_MIN_QUALITY_SCORE))
            .append(" AND ").append("senior_result").append(" IS NULL").append(buildGroupByMaxScore())
            .append(")")
            .append(" OR ")
            .append(getLocalMediaDataColumn())
            .append(" IN ").append("(")
            .append(" SELECT ").append(getSeniorMediaDataColumn())
            .append(" FROM ").append("senior_media")
            .append(" WHERE ").append(buildSeniorResultSelected()).append(buildGroupByMaxScore())
            .append(")")
            .append(")")
    }

    /**
     * Like the first branch of buildSenior, but without the senior_result check. A seniorScore of
     * 4.0f gives "senior_score >= 4.0".
     */
    fun buildValidSeniorScoreForCardWidget(seniorScore: Float): StringBuilder {
        return StringBuilder()
            .append(getLocalMediaDataColumn()).append(" IN ").append("(")
            .append(" SELECT ").append(getSeniorMediaDataColumn())
            .append(" FROM ").append("senior_media").append(" WHERE ")
            .append(buildSeniorScoreLimit(seniorScore))
            .append(buildGroupByMaxScore())
            .append(")")
    }

    fun buildSeniorScoreLimit(seniorScore: Float): StringBuilder {
        // The Float is appended through its toString, so 3.0f is written as "3.0".
        return StringBuilder().append("senior_score").append(" >= ").append(seniorScore)
    }

    fun buildSeniorResultSelected(): StringBuilder {
        return StringBuilder().append("senior_result").append(" = ").append(1)
    }

    fun buildGroupByMaxScore(): StringBuilder {
        // The leading space lets this fragment be appended directly after a WHERE condition, as
        // buildSenior does.
        return StringBuilder().append(" GROUP BY ").append("similar_group_id").append(" HAVING ")
            .append("senior_score")
            .append(" = ")
            .append(" MAX ").append("(").append("senior_score").append(")")
    }

    @JvmStatic
    fun getCountProject(): StringBuilder {
        // Returns three count columns: distinct group ids, non-NULL group ids, and all rows. For
        // group ids {1, 1, NULL}, these give 1, 2 and 3.
        return StringBuilder().append("count(DISTINCT ").append("similar_group_id").append(")").append(",")
            .append("count(").append("similar_group_id").append(")").append(",")
            .append("count(*)")
    }

    fun buildFieldCondition(field: String, value: String, equalChar: String): StringBuilder {
        // Wraps value in single quotes exactly as given. equalChar must carry its own spaces, such
        // as " >= ".
        return StringBuilder()
            .append("(").append(field).append(equalChar).append("'").append(value).append("'").append(")")
    }

    fun buildEmptySeniorScore(): StringBuilder {
        return StringBuilder().append("senior_score").append(" IS NULL")
    }

    fun getLocalMediaLeftJoinSeniorMedia(): StringBuilder {
        // With a LEFT JOIN, local rows that have no senior row get NULL senior columns, and
        // buildEmptySeniorScore can match those rows.
        return StringBuilder().append(" FROM local_media").append(" LEFT JOIN senior_media ON ")
            .append(getSeniorMediaDataColumn()).append(" = ").append(getLocalMediaDataColumn())
    }

    fun getSeniorMediaInnerJoinLocalMedia(): StringBuilder {
        // With an INNER JOIN, only files present in both tables remain.
        return StringBuilder().append(" FROM senior_media").append(" INNER JOIN local_media ON ")
            .append(getSeniorMediaDataColumn()).append(" = ").append(getLocalMediaDataColumn())
    }

    fun buildSimilarGroupIdFilter(isPrintDupType: Boolean): StringBuilder {
        // When isPrintDupType is true, rows with a NULL group id are also admitted, such as
        // unmatched rows from the left join.
        return StringBuilder().append("(").append("similar_group_id > -1").apply {
            if (isPrintDupType) {
                append(" OR ")
                append("similar_group_id IS NULL")
            }
        }.append(")")
    }

    fun buildSizeFilter(minSize: Long, maxSize: Long): StringBuilder {
        // Both bounds are inclusive. The units must match _size, and PickedParamManager already
        // converts its sizes to bytes.
        return StringBuilder()
            .append("(")
            .append("_size <= $maxSize")
            .append(" AND ")
            .append("_size >= $minSize")
            .append(")")
    }

    fun buildResolutionFilter(minResolution: Int, maxResolution: Int): StringBuilder {
        // The result is "(local bounds) OR (cloud bounds)" with no outer parentheses, so a caller
        // that ANDs it with other conditions must wrap it. The cloud width and height are checked
        // only when local_file_status is from 1 to 3.
        val builder = StringBuilder("(")
            .append("width <= $maxResolution")
            .append(" AND ")
            .append("width >= $minResolution")
            .append(" AND ")
            .append("height <= $maxResolution")
            .append(" AND ")
            .append("height >= $minResolution")
            .append(")")
            .append(" OR ")
            .append("(").append("local_file_status < 4")
            .append(" AND ").append("local_file_status >= 1")
            .append(" AND ")
            .append("cloud_width <= $maxResolution")
            .append(" AND ")
            .append("cloud_width >= $minResolution")
            .append(" AND ")
            .append("cloud_height <= $maxResolution")
            .append(" AND ")
        builder.append("cloud_height >= $minResolution")
            .append(")")
        return builder
    }

    fun buildResolutionLimitFilter(imageWidthHeightLimit: Float, imageHeightWidthLimit: Float): StringBuilder {
        // With both limits at 3, a 1000x3000 image passes because 3000 >= 3000 and 1000 <= 9000,
        // while a 1000x3001 image fails. The first argument bounds height/width and the second
        // bounds width/height.
        return StringBuilder()
            .append("(")
            .append("width")
            .append(" * $imageWidthHeightLimit")
            .append(" >= ")
            .append("height").append(" AND ")
            .append("width")
            .append(" <= ")
            .append("height")
            .append(" * $imageHeightWidthLimit")
            .append(")")
    }
}
